/*
 * Holds a shop's broadcast state: the current text, a second text in the OriBroadcastContent
 * field, and two flags. All four fields are set independently, so HasBroadcast does not follow
 * from BroadcastContent being non-null.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class GetShopBroadcastResult extends BaseBean {
    /**
     * Under Java serialization this value must match the stream's recorded version, or reading old
     * data fails.
     */
    private static final long serialVersionUID = 4741115346405713830L;
    private String BroadcastContent;
    private String OriBroadcastContent;
    private boolean HasBroadcast;
    private boolean IsApproving;

    public String getBroadcastContent() {
        return BroadcastContent;
    }

    public void setBroadcastContent(String broadcastContent) {
        BroadcastContent = broadcastContent;
    }

    public String getOriBroadcastContent() {
        return OriBroadcastContent;
    }

    public void setOriBroadcastContent(String oriBroadcastContent) {
        OriBroadcastContent = oriBroadcastContent;
    }

    public boolean isHasBroadcast() {
        return HasBroadcast;
    }

    public void setHasBroadcast(boolean hasBroadcast) {
        HasBroadcast = hasBroadcast;
    }

    public boolean isIsApproving() {
        return IsApproving;
    }

    public void setIsApproving(boolean isApproving) {
        IsApproving = isApproving;
    }
}

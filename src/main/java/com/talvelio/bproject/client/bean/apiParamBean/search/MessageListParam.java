/*
 * Holds int Size and Index with a LastUpdateTime string for a message list request. The time is
 * kept as raw text, with no parsing or format check here.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class MessageListParam extends BaseBean {

	/**
	 * Fixed stream id for Java serialization; changing it breaks reading of instances serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 2076802429466528389L;
	private int Size;
    
    private int Index;
    
    private String LastUpdateTime;

    public int getSize() {
        return Size;
    }
  
    public void setSize(int size) {
        Size = size;
    }
  
    public int getIndex() {
        return Index;
    }
  
    public void setIndex(int index) {
        Index = index;
    }
  
    public String getLastUpdateTime() {
        return LastUpdateTime;
    }
  
    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }
}

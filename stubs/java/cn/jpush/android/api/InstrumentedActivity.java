/* Stand-in for the JPush SDK (not served here): the SDK's base activity. The stand-in collects no
   push statistics, so it is a plain Activity. */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}

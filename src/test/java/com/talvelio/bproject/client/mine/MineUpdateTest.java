/*
 * Checks the app's update offer, shown at start and from About, and two apk downloads over HTTPS,
 * reusing MineJobsTest's home, mine, next and clickText helpers. offer() picks out the latest
 * alert dialog only when it is the update offer, so other dialogs do not count. download() finds
 * the AppUpgradeService start among the started services, runs the service by hand and waits for
 * the installer intent. It then opens the file the installer points at as a zip and returns the
 * trimmed text of its release.txt, which tells which package the server sent.
 */
package com.talvelio.bproject.client.mine;

import static com.talvelio.bproject.client.mine.MineJobsTest.clickText;
import static com.talvelio.bproject.client.mine.MineJobsTest.home;
import static com.talvelio.bproject.client.mine.MineJobsTest.mine;
import static com.talvelio.bproject.client.mine.MineJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.mine.AboutActivity;
import com.talvelio.bproject.client.activity.mine.OpenShopActivity;
import com.talvelio.bproject.client.upgrade.AppUpgradeService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The update check (at start and from About), the download of the new version and of the shop app, over HTTPS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineUpdateTest extends AppTestBase {

	@BeforeClass
	public static void https() {
		// JUnit runs the superclass's @BeforeClass first, so the server already exists here. This
		// call routes HTTPS through it without a host argument, in addition to the single host the
		// base class set.
		server.useAsHttpsProxy();
	}

	@Test
	public void updateFoundAtStartAndFromAboutIsDownloaded() throws Exception {
		HomePageActivity home = home();
		// The update offer at start comes from a reply, so it is polled for.
		waitFor("update offered at start", () -> offer() != null);
		AlertDialog atStart = offer();
		assertEquals("新增消息编辑\n修复已知问题", shadowOf(atStart).getMessage().toString());
		// The negative button dismisses the offer made at start.
		atStart.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		mine(home).findViewById(R.id.ly_about_us).performClick();
		AboutActivity about = next(home, AboutActivity.class);
		show(about, "mine-about");
		assertEquals("For Android 1.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
		about.findViewById(R.id.rlScore_setting).performClick();
		// The offer from About must be a new dialog, not the one left from the start.
		waitFor("update offered", () -> offer() != null && offer() != atStart);
		// The positive button starts the download service that download() then runs.
		offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(50);
		// The release text identifies the package, and the URL check inside download() ties it to
		// the address the offer gave.
		assertEquals("customer 1.1.0 (2)", download("https://app.example/android/customer/app-1.1.0.apk"));

		about.findViewById(R.id.phone_ly).performClick();
		// The phone row asks first; "呼叫" starts an ACTION_CALL for the service number.
		clickText("呼叫");
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getData().toString());
	}

	@Test
	public void openShopDownloadsTheShopApp() throws Exception {
		HomePageActivity home = mine(home());
		home.findViewById(R.id.ly_openshop).performClick();
		OpenShopActivity open = next(home, OpenShopActivity.class);
		show(open, "mine-open-shop");
		open.findViewById(R.id.open_shop_btn_down_load).performClick();
		// The shop app download starts only after "下载" is clicked in the dialog.
		clickText("下载");
		assertEquals("shop 2.0 (3)", download("https://app.shop-download.example/android/shop/shopapp.apk"));
	}

	/** The update offer shown last, or null. */
	private static AlertDialog offer() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only an alert dialog titled "发现新版本" counts as the offer.
		return d != null && "发现新版本".equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
	}

	/** Runs the download service that was started for url; the text of the package the installer is then opened on. */
	private static String download(String url) throws Exception {
		Intent start;
		// Other services started earlier are skipped; assertNotNull fails once the queue holds no
		// more starts.
		do {
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull(start);
		} while (!start.getComponent().getClassName().equals(AppUpgradeService.class.getName()));
		assertEquals(url, start.getStringExtra("APK_URL"));
		// The service is created and given one start command, with flags 0 and start id 1.
		Robolectric.buildService(AppUpgradeService.class, start).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		// The assignment inside the condition keeps the installer intent that ended the wait.
		waitFor("installer", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer's data path names the downloaded file, which is read as a zip.
		try (ZipFile apk = new ZipFile(new File(install[0].getData().getPath()))) {
			return new String(apk.getInputStream(apk.getEntry("release.txt")).readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}
}

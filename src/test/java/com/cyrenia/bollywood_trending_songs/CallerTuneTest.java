/*
 * Tests the caller-tune button in each song row. It shows only for songs that have a code. With a
 * known operator it dials that operator's code and reports the call to GatewayServlet. With no
 * operator it lists the operators that have a code, and without a SIM it dials nothing.
 */
package com.cyrenia.bollywood_trending_songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CallerTuneTest extends AppTestBase {

	private static View callerButton(int position) {
		// The row is found by its laid-out position in the list.
		return HomeFragment.lv_SongList.getChildAt(position).findViewById(R.id.btn_caller_container);
	}

	private void assertDialed(MainActivity main, String number) {
		// getNextStartedActivity takes the intent off the record, so each call checks the next
		// dial only.
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	@Test
	public void callerButtonShowsOnlyForSongsWithACallerTune() throws Exception {
		openSongs();
		assertEquals(View.VISIBLE, callerButton(0).getVisibility());
		assertEquals(View.VISIBLE, callerButton(1).getVisibility());
		// The third song has no caller tune in the catalogue the server sends.
		assertEquals(View.GONE, callerButton(2).getVisibility());
	}

	@Test
	public void knownOperatorDialsItsCodeAtOnceAndReportsTheCall() throws Exception {
		MainActivity main = openSongs();
		assertEquals("Airtel", Constants.strOperatorName); // CheckCRBT.php answered AIRTEL
		callerButton(0).performClick();
		assertDialed(main, "5432116001");
		// The report arrives at the server asynchronously, so the test waits until it is recorded
		// before reading its parameters.
		waitFor(() -> server.received("GatewayServlet").size() > 0);
		Map<String, String> report = server.received("GatewayServlet").get(0);
		assertEquals("crbt", report.get("report"));
		assertEquals("Airtel::Dil Ki Baarish", report.get("text"));
		assertEquals("1", report.get("status"));
		// Each dialed call logs one Flurry event; resetApp clears the list before each test.
		assertEquals(1, FlurryAgent.loggedEvents.size());

		// an operator without a code for the song dials nothing
		Constants.strOperatorName = "Vodafone";
		callerButton(1).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void unknownOperatorListsTheOperatorsWithACodeAndDialsTheChosenOne() throws Exception {
		MainActivity main = openSongs();
		// With no operator, the click takes the path where the user picks one.
		Constants.strOperatorName = null;
		callerButton(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView operators = (ListView) dialog.findViewById(R.id.list_operator);
		// Three operators have a code for this song; the one at position 1 is chosen below, and
		// its code is the number expected.
		assertEquals(3, operators.getCount());
		assertEquals("Vodafone", operators.getItemAtPosition(1));

		// A null view is enough, because the click is handled by the item position.
		operators.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertDialed(main, "5432116002");
	}

	@Test
	public void withoutASimCardNothingIsDialed() throws Exception {
		MainActivity main = openSongs();
		// The SIM is removed after the songs screen has loaded, so only the click sees it missing.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		callerButton(0).performClick();
		assertEquals("SIM card Not Available", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}

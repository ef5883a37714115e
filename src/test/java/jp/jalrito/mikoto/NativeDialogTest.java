/*
 * Opens NativeDialog, taps its buttons through the shadow dialog, and checks the messages posted
 * to Dialog.OnTap.
 */
package jp.jalrito.mikoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogTest
{
	@Test
	public void openShowsTheDialogAndTapsReportTheButton()
	{
		Game.Start();

		assertTrue(NativeDialog.Open("Title", "Message", "OK", "Cancel", "Dialog", "OnTap"));
		assertTrue(NativeDialog.IsOpened());
		// With a cancel label the dialog is not cancelable; in the null-label case below, it is.
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
		Tap(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(NativeDialog.IsOpened());

		assertTrue(NativeDialog.Open("Title", "Message", "OK", null, "Dialog", "OnTap"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
		Tap(AlertDialog.BUTTON_POSITIVE);

		assertEquals(List.of("Dialog.OnTap: negative", "Dialog.OnTap: positive"), Game.Messages());
	}

	@Test
	public void openRefusesAMissingFieldAndATapWithoutANameSendsNothing()
	{
		Game.Start();

		// An empty title, a null message or an empty OK label each make Open refuse, and no dialog
		// is built at all.
		assertFalse(NativeDialog.Open("", "Message", "OK", "Cancel", "Dialog", "OnTap"));
		assertFalse(NativeDialog.Open("Title", null, "OK", "Cancel", "Dialog", "OnTap"));
		assertFalse(NativeDialog.Open("Title", "Message", "", "Cancel", "Dialog", "OnTap"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A null method name still opens the dialog, but the tap then posts nothing.
		assertTrue(NativeDialog.Open("Title", "Message", "OK", "Cancel", "Dialog", null));
		Tap(AlertDialog.BUTTON_POSITIVE);

		assertEquals(List.of(), Game.Messages());
	}

	private static void Tap(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// The click's work runs on the main looper; idling it lets the message post before the
		// test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

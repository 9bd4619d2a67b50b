/*
 * Checks the launch path: the main activity finishes after starting the signal update service and
 * the keypad activity, and the keypad from Device.launch has six action bar tabs, a phone signal
 * listener and SaraShareData.keyPad set.
 */
package com.talberel.sara2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talberel.sara2.service.FciPhoneSignalListener;
import com.talberel.sara2.service.FciSignalUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() {
		Device.finish();
	}

	@Before
	public void setUp() {
		Device.reset();
	}

	@Test
	public void mainStartsTheServiceAndTheKeypad() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// setup() drives the activity through create, start and resume, so this shows it called
		// finish within that lifecycle.
		assertTrue(main.isFinishing());
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Each getNext call takes the oldest recorded intent of its kind, so the service and the
		// activity are checked apart.
		assertEquals(FciSignalUpdateService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals(ActivityKeypad.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

		ActivityKeypad keypad = Device.launch();
		assertNotNull("the service registered the signal listener", FciPhoneSignalListener.phoneListener);
		assertEquals(6, keypad.getActionBar().getTabCount());
		assertNotNull(SaraShareData.keyPad);
	}
}

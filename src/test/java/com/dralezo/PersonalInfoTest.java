/*
 * Checks that PersonalInfo's encoding, the name the activity gives the adapter, decodes back to
 * the same fields, and that decodeInformation rejects names with the wrong prefix, length or
 * digits.
 */
package com.dralezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PersonalInfoTest {
	@Test
	public void profileEncodesAndDecodesBack() {
		// The constructor order is account, age, sex, state, account type, province, as the
		// asserts below read them back.
		assertEquals(Fixture.OWN_NAME, new PersonalInfo("abc", 25, 1, 7, 2, 3).encodeInfomation());
		PersonalInfo pi = new PersonalInfo();
		assertTrue(pi.decodeInformation(Fixture.OWN_NAME));
		assertEquals("abc", pi.account);
		assertEquals(25, pi.age);
		assertEquals(1, pi.sexulity);
		assertEquals(7, pi.state);
		assertEquals(3, pi.province);
		assertEquals(2, pi.accountType);

		// A longer account still decodes, so the account part has no fixed length.
		String longAccount = new PersonalInfo("bob@mail.com", 25, 1, 7, 2, 3).encodeInfomation();
		assertTrue(pi.decodeInformation(longAccount));
		assertEquals("bob@mail.com", pi.account);
		assertEquals(2, pi.accountType);
	}

	@Test
	public void decodeRefusesOtherNames() {
		PersonalInfo pi = new PersonalInfo();
		assertFalse(pi.decodeInformation("L8T"));
		assertFalse(pi.decodeInformation("L8T12"));
		assertFalse(pi.decodeInformation("XYZ3abc25100703002")); // magic
		assertFalse(pi.decodeInformation("L8T3abc2510070300")); // length
		assertFalse(pi.decodeInformation("L8T3abc251007030020"));
		assertFalse(pi.decodeInformation("L8Txabc25100703002")); // non-digits
		assertFalse(pi.decodeInformation("L8T3abc2a100703002"));
		assertFalse(pi.decodeInformation("L8T3abc251-0703002")); // negative state
	}
}

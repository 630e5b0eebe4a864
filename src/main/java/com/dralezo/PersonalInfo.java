/*
 * Holds one person's profile and converts it to and from a compact string, the form
 * DiscoveryHandler reads from a Bluetooth device name. encodeInfomation writes the magic prefix,
 * the account length in decimal and the account. Fixed-width digits follow for age (2), sexuality
 * (1), state (3), province (2) and account type (3). decodeInformation checks the prefix, works
 * out how many digits the length took, and fills the fields back in.
 */
package com.dralezo;

public class PersonalInfo {
	public String account;
	public int age;
	public int sexulity;
	public int state;
	public int accountType;
	public int province;
	/**
	 * Every encoded string starts with this prefix; decodeInformation rejects any other start.
	 */
	public static final String magicStr = "L8T";
	
	public PersonalInfo() {
		account = "";
		age = 0;
		sexulity = 0;
		state = 0;
		accountType = 0;
		province = 0;
	}

	public PersonalInfo(String account, int age, int sex, int state,
			int accountTp, int province) {
		this.account = account;
		this.age = age;
		this.sexulity = sex;
		this.state = state;
		this.accountType = accountTp;
		this.province = province;
	}

	/**
	 * For account abc, age 7, sexuality 1, state 12, province 3 and accountType 0, the result is
	 * L8T3abc07101203000, 18 characters.
	 */
	public String encodeInfomation() {
		int strlen = account.length();
		StringBuilder outStr = new StringBuilder();

		outStr.append(magicStr);
		// As many digits as the length needs; decodeInformation tells them from the total length.
		outStr.append(strlen);
		outStr.append(account);

		String strAge = String.valueOf(age);
		if (strAge.length() == 0)
			strAge = "00" + strAge;
		else if (strAge.length() == 1)
			strAge = "0" + strAge;
		else
			strAge = strAge.substring(0, 2);
		outStr.append(strAge);

		// Sexuality is appended unpadded and fills its one-character field only for values 0 to 9.
		outStr.append(sexulity);

		String strState = String.valueOf(state);
		if (strState.length() == 0)
			strState = "000" + strState;
		else if (strState.length() == 1)
			strState = "00" + strState;
		else if (strState.length() == 2)
			strState = "0" + strState;
		else
			strState = strState.substring(0, 3);
		outStr.append(strState);

		String strProvince = String.valueOf(province);
		if (strProvince.length() == 0)
			strProvince = "00" + strProvince;
		else if (strProvince.length() == 1)
			strProvince = "0" + strProvince;
		else
			strProvince = strProvince.substring(0, 2);
		outStr.append(strProvince);

		String strAcountTp = String.valueOf(accountType);
		if (strAcountTp.length() == 0)
			strAcountTp = "000" + strAcountTp;
		else if (strAcountTp.length() == 1)
			strAcountTp = "00" + strAcountTp;
		else if (strAcountTp.length() == 2)
			strAcountTp = "0" + strAcountTp;
		else
			strAcountTp = strAcountTp.substring(0, 3);
		outStr.append(strAcountTp);

		return outStr.toString();
	}

	public boolean decodeInformation(String strInformation) {

		// Needs at least the magic, a length digit and the 11 fixed digits.
		if (strInformation.length() < magicStr.length() + 1 + 11) 
			return false;
		
		String magic = strInformation.substring(0, magicStr.length());
		if (!magic.equals(magicStr)) 
			return false;
		
		try {
			// An account of ten or more characters has a length of two or more digits.
			int lenDigits = 1;
			// Grows lenDigits until the account length implied by the total has no more digits
			// than lenDigits. For a 10-character account the total is 26: with one digit the
			// implied length is 11, which has two digits, so lenDigits becomes 2 and the implied
			// length 10 fits.
			while (String.valueOf(strInformation.length() - magicStr.length() - lenDigits - 11).length() > lenDigits)
				lenDigits++;
			String strlen = strInformation.substring(magicStr.length(), magicStr.length()+lenDigits);
			int accountlen = Integer.parseInt(strlen);
			// parseInt accepts a leading minus sign, so a negative length is rejected here.
			if (accountlen < 0)
				return false;
			// The total must be exactly 3 + lenDigits + accountlen + 11; for the example, 3 + 15 = 18.
			if (strInformation.length() != (accountlen + magicStr.length()+lenDigits + 2 + 1
					+ 3 + 2 + 3))
				return false;
			account = strInformation.substring(magicStr.length()+lenDigits,
					accountlen + magicStr.length()+lenDigits);
			age = Integer.parseInt(strInformation.substring(accountlen + magicStr.length()+lenDigits,
					accountlen + magicStr.length()+lenDigits + 2));
			sexulity = Integer.parseInt(strInformation.substring(accountlen + magicStr.length()+lenDigits + 2,
					accountlen + magicStr.length()+lenDigits + 2 + 1));
			state = Integer.parseInt(strInformation.substring(accountlen + magicStr.length()+lenDigits + 2 + 1,
					accountlen + magicStr.length()+lenDigits + 2 + 1 + 3));
			province = Integer.parseInt(strInformation.substring(accountlen + magicStr.length()+lenDigits + 2
					+ 1 + 3, accountlen + magicStr.length()+lenDigits + 2 + 1 + 3 + 2));
			// The account type takes the rest of the string, which the length check has fixed at
			// three characters.
			accountType = Integer.parseInt(strInformation.substring(accountlen + magicStr.length()+lenDigits + 2
					+ 1 + 3 + 2));
		} catch (NumberFormatException e) {
			return false;
		}

		// A minus sign in a fixed-width field parses as a negative number. Such values are
		// rejected here, while a negative age or sexuality passes.
		if (state < 0 || province < 0 || accountType < 0)
			return false;

		return true;
	}
}

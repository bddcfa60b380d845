/*
 * Reads display names and numbers from the device's phone contacts and returns them as maps keyed
 * "name" and "number". The first valid row for a name or number wins. Later rows repeating either
 * one are dropped, as are rows whose number is missing or has non-digits after trimming. Also
 * exposes a stored read flag and format checks for 11-digit phone numbers and 6-digit codes.
 */
package com.talderex.ask.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talderex.ask.AskApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhoneContacts {

	static Context mContext = AskApplication.getApp();

	public static ArrayList<Map<String, String>> read() {
		final String[] PHONES_PROJECTION = new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		ContentResolver resolver = mContext.getContentResolver();
		// A null cursor yields an empty list.
		Cursor phoneCursor = resolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);
		String phoneNumber;
		String phoneName;
		ArrayList<Map<String, String>> mContacts = new ArrayList<Map<String, String>>();
		HashMap<String, String> existedContacts = new HashMap<String, String>();
		
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 取第一列的姓名
				phoneName = phoneCursor.getString(0);
				// 取第二列的电话号码
				phoneNumber = phoneCursor.getString(1);
				// A contact without a number is skipped.
				if (phoneNumber == null) {
					continue;
				}

				// Keeps only the last 11 characters. Example: "+8613812345678" (14 chars) becomes
				// "13812345678" and passes. "138 1234 5678" becomes "8 1234 5678", which fails the
				// digit check.
				if (phoneNumber.length() > 11) {
					phoneNumber = TextUtils.substring(phoneNumber,
							phoneNumber.length() - 11, phoneNumber.length());
				}
				// containsValue scans every stored number, so each row costs time linear in the
				// contacts kept so far.
				if (!TextUtils.isDigitsOnly(phoneNumber)
						|| existedContacts.containsKey(phoneName)
						|| existedContacts.containsValue(phoneNumber))
					continue;

				// existedContacts keys names to numbers only so later rows can be checked for
				// duplicates.
				existedContacts.put(phoneName, phoneNumber);
				HashMap<String, String> singleContact = new HashMap<String, String>();
				singleContact.put("name", phoneName);
				singleContact.put("number", phoneNumber);
				mContacts.add(singleContact);
			}
			phoneCursor.close();
		}

		return mContacts;
	}


	/**
	 * Delegates to the flag kept by Storage.
	 */
	public static boolean hadAsynced() {
		return Storage.hadReadContact();
	}
	
	/**
	 * The argument must be non-null. Only exactly 11 digits pass.
	 */
	public static boolean validPhoneNumber(String phoneNumbe) {
		return phoneNumbe.length() == 11 && TextUtils.isDigitsOnly(phoneNumbe);
	}
	
	public static boolean validPhoneCode(String phoneCode) {
		return phoneCode.length() == 6 && TextUtils.isDigitsOnly(phoneCode);
	}
}

package com.dorrolor.ddbb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrolor.ddbb.utils.StringUtil;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void nullTextAndBlanksCountAsEmpty() {
		assertTrue(StringUtil.isNullString(null));
		assertTrue(StringUtil.isNullString(" "));
		assertTrue(StringUtil.isNullString("" + null));
		assertFalse(StringUtil.isNullString("nullable"));
		assertTrue(StringUtil.isNotNullString("0"));
	}

	@Test
	public void phoneMustBeElevenDigitsFromThirteenUp() {
		assertTrue(StringUtil.isPhoneLegal("13800000000"));
		assertTrue(StringUtil.isPhoneLegal(" 19912345678 "));
		assertFalse(StringUtil.isPhoneLegal("12800000000"));
		assertFalse(StringUtil.isPhoneLegal("1380000000"));
		assertFalse(StringUtil.isPhoneLegal("138000000000"));
		assertFalse(StringUtil.isPhoneLegal("1380000000a"));
		assertFalse(StringUtil.isPhoneLegal(null));
	}
}

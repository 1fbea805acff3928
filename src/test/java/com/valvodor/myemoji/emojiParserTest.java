/*
 * Checks both directions of emojiParser's conversion between bracketed hex codes and :name: or
 * :utf16: forms, and that unknown or look-alike markup passes through.
 */
package com.valvodor.myemoji;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class emojiParserTest {

	@Test
	public void codesBecomeNamesAndNamesBecomeCodes() {
		assertEquals("赞:yum:晚安:zzz:", emojiParser.emojiText("赞[1f60b]晚安[1f4a4]"));
		assertEquals("赞[1f60b]晚安[1f4a4]", emojiParser.demojizedText("赞:yum:晚安:zzz:"));
		assertEquals("未知[1f9ff]:no_such:", emojiParser.emojiText(emojiParser.demojizedText("未知[1f9ff]:no_such:")));
	}

	@Test
	public void codesBecomeUtf16FormsAndBack() throws Exception {
		// U+1F44D becomes its UTF-16 surrogate pair: 0x1F44D − 0x10000 = 0xF44D, giving high
		// 0xD83D and low 0xDC4D.
		assertEquals("好:d83ddc4d:", emojiParser.emojiUTF16Text("好[1f44d]"));
		assertEquals("好[1f44d]", emojiParser.demojizedUTF16Text("好:d83ddc4d:"));
		assertEquals("飞[2708]", emojiParser.demojizedUTF16Text("飞:2708:"));
	}

	@Test
	public void textWithoutCodesIsLeftAsItIs() throws Exception {
		String text = "今天跑了5公里 [ok] 10:30";
		assertEquals(text, emojiParser.emojiText(text));
		assertEquals(text, emojiParser.emojiUTF16Text(text));
		assertEquals(text, emojiParser.demojizedText(text));
		assertEquals(text, emojiParser.demojizedUTF16Text(text));
	}
}

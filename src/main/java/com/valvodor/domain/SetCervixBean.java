/*
 * Serializable holder of the string q and the list a of entries, each with nullable Integer id and
 * value and an answer string.
 */
package com.valvodor.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SetCervixBean implements Serializable{
	public String q;
	public ArrayList<ACervixData> a;
	public class ACervixData implements Serializable{
		public Integer id;
		public Integer value;
		public String answer;
	}
}

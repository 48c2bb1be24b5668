/*
 * An immutable text-to-speech option, holding an int value, a display name and a language code,
 * plus a selected flag that can be changed after construction.
 */
package com.valmefen.epubreaderlibrary.data;

public class TTSOptionInfo {
	private int value;
	private String name;
	private int languageCode;
	private boolean selected;


	public int getValue(){
		return value;
	}

	public String getName(){
		return name;
	}

	public boolean getSelected(){
		return selected;
	}

	public int getLanguageCode(){
		return languageCode;
	}

	/**
	 * The only mutator; value, name and languageCode are fixed by the constructor.
	 */
	public void setSelected(boolean selected){
		this.selected = selected;
	}

	public TTSOptionInfo(int value, String name, int languageCode, boolean selected){
		this.value = value;
		this.name = name;
		this.languageCode = languageCode;
		this.selected = selected;
	}
}

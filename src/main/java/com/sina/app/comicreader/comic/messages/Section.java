/*
 * Describes one page image: its source, pixel size, position in its chapter and group number.
 * Local pages are built from a file path by reading only the image bounds. Remote pages come from
 * a JSON response, where the list overload walks data.json_content.page and builds one Section per
 * entry.
 */
package com.sina.app.comicreader.comic.messages;

import android.graphics.BitmapFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Section implements Serializable {
	
	public String url;

	public float width;
	
	public float height;
	
	public int index;
	
	public Chapter chapter;

	public int groupIndex = 0;
	
	public boolean isValid = true;
	
	public static Section parse(final String url, final int index, final Chapter chapter) {
		Section s = new Section();
		s.url = url;
		s.chapter = chapter;
		s.index = index;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the dimensions are decoded and no bitmap is allocated; a missing or unreadable file
		// leaves non-positive bounds, which marks the page invalid.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		s.height = options.outHeight;
		s.width = options.outWidth;
		if (s.height <= 0 || s.width <= 0) {
			s.isValid = false;
		}
		return s;
	}
	
	public static List<Section> parse(final Chapter chapter, final String json) throws JSONException {
		List<Section> sections = new ArrayList<Section>();
		JSONObject jobj = new JSONObject(json);
		JSONArray pArra = jobj.getJSONObject("data").getJSONObject("json_content").getJSONArray("page");
		// An empty page array returns an empty list and leaves image_num untouched.
		if (pArra.length() > 0) {
			chapter.image_num = pArra.length();
			
			for (int i = 0; i < pArra.length(); i++) {
				Section section = parse(i, chapter, pArra.getJSONObject(i));
				sections.add(section);
			}
		}
		return sections;
	}
	
	public static Section parse(int i, Chapter chapter, JSONObject jobj) throws JSONException {
		Section s = new Section();
		s.chapter = chapter;
		s.index = i;
		// Missing keys throw JSONException; isValid stays true for pages built from JSON.
		s.url = jobj.getString("mobileImgUrl");
		s.width = jobj.getInt("mobileImgWidth");
		s.height = jobj.getInt("mobileImgHeight");
		return s;
	}
}

/*
 * Models a chapter and builds a local one from a directory of image files. parse turns each file
 * into a Section, keeps only those whose image bounds decode, and renumbers the kept ones when any
 * were dropped.
 */
package com.sina.app.comicreader.comic.messages;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Chapter implements Serializable
{
	public String id = "";
	
	public String chapter_name = "";
	
	public int index;
	
	public int image_num;
	
	public boolean isLocal = false;
	
	public List<Section> sections = new ArrayList<Section>();
	
	public static Chapter parse(File dir) {
		File[] files = dir.listFiles();
		// the sections point to c, while t holds the section list and is returned
		final Chapter c = new Chapter();
		final Chapter t = new Chapter();
		c.isLocal = true;
		t.isLocal = true;
		c.chapter_name = dir.getName();
		t.chapter_name = dir.getName();
		
		if (files == null || files.length <= 0) return t;
		
		c.image_num = files.length;
		t.image_num = files.length;
		
		boolean needRemove = false;
		
		for (int i = 0; i < files.length; i++) {
			Section s = Section.parse(files[i].getAbsolutePath(), i, c);
			if (!s.isValid) {
				needRemove = true;
			} else {
				t.sections.add(s);
			}
		}
		
		// Example: five files with the third undecodable give four sections indexed 0..3 and
		// image_num 4 on both chapters; if every file fails, t.image_num becomes 0 while c keeps
		// the file count.
		if (needRemove) t.image_num = t.sections.size();
		if (needRemove && !t.sections.isEmpty()) {
			for (int i = 0; i < t.sections.size(); i++) {
				Section s = t.sections.get(i);
				s.chapter.image_num = t.sections.size();
				s.index = i;
			}
		}
		
		return t;
	}
}

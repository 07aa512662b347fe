/*
 * Splits a chapter's sections into consecutive groups of at most 20 and answers navigation and
 * lookup questions over them. parse builds the groups and stamps each section's groupIndex. The
 * lookups find a group by its first and last section index, which assumes indexes ascend within
 * each group.
 */
package com.sina.app.comicreader.comic.messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SectionGroup {
	
	public int mGroupCount;
	
	public List<List<Section>> mSectionsArray = new ArrayList<List<Section>>();

	public Chapter mChapter;
	
	/**
	 * @return 第一组图片 
	 */
	public List<Section> getFirst() {
		return mSectionsArray.get(0);
	}
	
	/**
	 * @return 最后一组图片
	 */
	public List<Section> getLast() {
		return mSectionsArray.get(mSectionsArray.size() - 1);
	}
	
	/**
	 * 获取下一组图片
	 * @param cGroupIndex 当前组
	 */
	public List<Section> getNext(int cGroupIndex) {
		return mSectionsArray.get(cGroupIndex + 1);
	}
	
	/**
	 * 获取上一组图片
	 * @param cGroupIndex 当前组
	 */
	public List<Section> getPrevious(int cGroupIndex) {
		return mSectionsArray.get(cGroupIndex - 1);
	}
	
	/**
	 * 是否有下一组图片
	 * @param cGroupIndex 当前组
	 */
	public boolean hasNext(int cGroupIndex) {
		return cGroupIndex < mGroupCount - 1;
	}
	
	/**
	 * 是否有上一组图片
	 * @param cGroupIndex 当前组
	 */
	public boolean hasPrevious(int cGroupIndex) {
		return cGroupIndex > 0;
	}
	

	/**
	 * 将Section平均分成若干组，每组不超过20个
	 */
	public static SectionGroup parse(List<Section> sections) {
		if (sections == null || sections.isEmpty()) {
			throw new RuntimeException("数据不能为空");
		}
		
		SectionGroup sg = new SectionGroup();
		sg.mChapter = sections.get(0).chapter;
		
		// Group sizes differ by at most one: 41 sections give 3 groups with average 13 and rest 2,
		// so sizes 14, 14, 13; 45 give three groups of 15.
		if (sections.size() > 20) {
			int groups = sections.size() % 20 == 0 ? sections.size() / 20 : sections.size() / 20 + 1;
			sg.mGroupCount = groups;

			int average = sections.size() / groups;
			int rest = sections.size() % groups;
			
			int start = 0;
			for (int i = 0; i < groups; i++) {
				int count = average;
				if (i < rest) {
					count = average + 1;
				}
				int end = start + count;
				// Groups are subList views backed by the input list, so structural changes to that
				// list afterwards invalidate them.
				List<Section> subList = sections.subList(start, end);
				//每组Section做分组
				for (Section s : subList) {
					s.groupIndex = i;
				}
				sg.mSectionsArray.add(sections.subList(start, end));
				start = end;
			}
		} else {
			// With 20 or fewer sections the list itself is the only group and groupIndex keeps its
			// value.
			sg.mGroupCount = 1;
			sg.mSectionsArray.add(sections);
		}
		
		
		return sg;
	}

	/**
	 * Returns a new list holding every section of each group whose index range contains
	 * sectionIndex, or an empty list when none does.
	 */
	public List<Section> getSectionWithIndex(int sectionIndex) {
		List<Section> sections = new ArrayList<Section>();
		if (mSectionsArray == null || mSectionsArray.isEmpty()) {
			return sections;
		}
		
		for (int i = 0; i < mSectionsArray.size(); i++) {
			List<Section> tmp = mSectionsArray.get(i);
			if (sectionIndex >= tmp.get(0).index 
					&& sectionIndex <= tmp.get(tmp.size() - 1).index) {
				sections.addAll(tmp);
			}
		}

		return sections;
	}

	/**
	 * With more than three groups, returns the group holding sectionIndex, plus the previous group
	 * when the index is among that group's first three, or the next group when among its last
	 * three. With 80 sections in four groups of 20, index 21 gives groups 0 and 1 and index 38
	 * gives groups 1 and 2. Otherwise all groups are returned.
	 */
	public List<List<Section>> getSectionsWithIndex(int sectionIndex) {
		if (mGroupCount > 3) {
			for (int i = 0; i < mSectionsArray.size(); i++) {
				List<Section> tmp = mSectionsArray.get(i);
				if (sectionIndex >= tmp.get(0).index 
						&& sectionIndex <= tmp.get(tmp.size() - 1).index) {
					if (sectionIndex - tmp.get(0).index < 3 && i > 0) {
						return mSectionsArray.subList(i - 1, i + 1);//前一组 当前组
					}
					if (tmp.get(tmp.size() - 1).index - sectionIndex < 3 && i < mSectionsArray.size()) {
						if (i == mSectionsArray.size() - 1) {
							return mSectionsArray.subList(i, i + 1);
						} else {
							return mSectionsArray.subList(i, i + 2);
						}
					}
					return mSectionsArray.subList(i, i + 1);
				}
			}
		}
		return mSectionsArray;
	}
	
}

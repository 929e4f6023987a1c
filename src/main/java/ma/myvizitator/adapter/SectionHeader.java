package ma.myvizitator.adapter;

import java.util.List;

import ma.myvizitator.customview.Section;

/**
 * Example class used as a "Header"
 * <p/>
 * Sorted by descending index.
 */
public class SectionHeader implements Section<String>, Comparable<SectionHeader> {
    List<String> childList;
    String sectionText;
    int index;

    public SectionHeader(List<String> childList, String sectionText, int index) {
        this.childList = childList;
        this.sectionText = sectionText;
        this.index=index;
    }

    @Override
    public List<String> getChildItems() {
        return childList;
    }

    public String getSectionText() {
        return sectionText;
    }

    @Override
    public int compareTo(SectionHeader another) {
        // Higher index sorts first, e.g. 5 before 2; equal indexes compare as 0.
        return Integer.compare(another.index, index);

    }
}

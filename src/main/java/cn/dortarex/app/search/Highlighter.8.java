package cn.dortarex.app.search;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.data.cache.cipher.PinyinConverter;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Highlighter {

    protected String highlightPrefix = "<font color='red'>";
    List results = new ArrayList();

    LinkedHashMap cachedLetterResults = new LinkedHashMap(16, 0.75F, false);
    LinkedHashMap cache = new LinkedHashMap(16, 0.75F, false);

    LinkedHashMap cachedNameResults = new LinkedHashMap(16, 0.75F, false);
    HashMap indexMap = new HashMap();
    HashMap colorMap = new HashMap();
    HashMap history = new HashMap();
    private boolean searching = false;
    private static String lastQuery = null;


    private class HighlightTask implements Runnable {
        private String keyword;
        private SearchListener target;
        private int start;
        private int end;

        public HighlightTask(String keyword, SearchListener target, int start, int end) {
            this.keyword = keyword;
            this.target = target;
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            Highlighter.this.search(this.keyword, this.target, this.start, this.end);
        }
    }

    public class ResultComparator implements Comparator {

        public int compareMaps(Map m1, Map m2) {
            BaseRecord br1 = null;
            BaseRecord br2 = null;
            Iterator keyIterator;
            for (keyIterator = m1.keySet().iterator(); keyIterator.hasNext(); ) {
                Object key = keyIterator.next();
                try {
                    br1 = (BaseRecord) m1.get(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (keyIterator = m2.keySet().iterator(); keyIterator.hasNext(); ) {
                Object key = keyIterator.next();
                try {
                    br2 = (BaseRecord) m2.get(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return br1.getFlags() - br2.getFlags() > 0 ? 1 : br1.getFlags() - br2.getFlags() < 0 ? -1 : 0;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            int result = compareMaps((Map) lhs, (Map) rhs);
            return result;
        }
    }

    protected List collectMatches2(String keyword, int previousKeywordLength, int flag) {
        LinkedList<Contact> contacts = ECPApplication.getInstance().getCopyOfList();

        List mapResult = new ArrayList();

        LinkedHashMap m = new LinkedHashMap(10, 0.75F, false);
        int curLength = keyword.length();
        List matchWords;
        Map indexedSingleResult;
        if (!StringUtil.isBlank(keyword)) {
            // A single letter: search the initials of every contact from scratch
            if (keyword.length() < 2) {
                this.cachedLetterResults.clear();
                this.indexMap.clear();
                this.colorMap.clear();
                matchWords = new ArrayList();
                matchWords.add(keyword);
                for (Iterator contactIterator = contacts.iterator(); contactIterator.hasNext(); ) {
                    Contact contact = (Contact) contactIterator.next();
                    String content = null;
                    for (int flag2 = 0; flag2 < 2; flag2++) {
                        if (flag2 == 0) {
                            content = contact.getInitials();
                        }

                        if (flag2 == 1) {
                            if (StringUtil.isBlank(contact.getAltInitials())) {
                                continue;
                            }
                            if (this.cachedLetterResults.get(contact.getKey()) != null) {
                                continue;
                            }
                            content = contact.getAltInitials();
                        }


                        int index = KmpSearch.indexOf(content.toCharArray(), keyword.toCharArray());
                        if (index >= 0) {
                            this.cachedLetterResults.put(contact.getKey(), contact);
                            Contact copy = (Contact) contact.clone();
                            if (copy.getName().length() == 1) {
                                toneMapper.mapLevelA(0, copy);
                            } else {
                                toneMapper.mapLevelA(index + 1, copy);
                            }
                            if ((copy.getName().length() == copy.getRawName().length()) || copy.getPinyin().length() == copy.getRawName().length()) {
                                try {
                                    if (flag2 == 0) {
                                        copy.setPinyinHighlight(highlightWord(copy.getPinyin(), keyword, index));
                                    } else {
                                        copy.setPinyinHighlight(highlightWord(copy.getAltPinyin(), keyword, index));
                                    }
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                                copy.setNameHighlight(highlightSpan(copy.getName(), keyword, index));
                            } else {
                                ArrayList segments;
                                if (flag2 == 0) {
                                    segments = PinyinConverter.getInstance().toSegments(copy.getName(), false);
                                } else {
                                    segments = PinyinConverter.getInstance().toSegments(copy.getName(), true);
                                }
                                copy.setName(highlightSegments(segments, keyword, index));
                                copy.setPinyinHighlight(highlightSegments2(segments, keyword, index));
                            }
                            indexedSingleResult = new HashMap();
                            indexedSingleResult.put(contact.getKey(), copy);
                            mapResult.add(indexedSingleResult);
                        }
                    }
                }
                indexMap.put(keyword, matchWords);

                this.colorMap.put(keyword, mapResult);
            }
            List matchedResults;
            if ((keyword.length() > 1) && (flag == 0) && (lastQuery != null) && (previousKeywordLength >= lastQuery.length() - 1)) {
                // Reuse the results cached for this keyword
                matchedResults = (List) this.colorMap.get(keyword);

                if (matchedResults != null) {
                    for (int p = 0; p < matchedResults.size(); p++) {
                        indexedSingleResult = (Map) matchedResults.get(p);
                        for (String s : (Set<String>) indexedSingleResult.keySet()) {
                            this.cachedLetterResults.put(s, (Contact) indexedSingleResult.get(s));
                        }
                    }
                    mapResult = matchedResults;
                } else if (keyword.length() == previousKeywordLength) {
                    mapResult = new ArrayList();
                } else {
                    mapResult = new ArrayList();
                }
            } else if (keyword.length() >= 2 && keyword.length() == previousKeywordLength + 1 && lastQuery.length() < keyword.length()) {
                // One letter was appended: extend the word splits of the previous keyword
                matchWords = (List) this.indexMap.get(keyword.substring(0, curLength - 1));
                if (matchWords == null) {
                    matchWords = new ArrayList();
                }
                List<String> foundContacts = new ArrayList<>();
                ArrayList result_list = new ArrayList();
                for (String s : (List<String>) matchWords) {
                    result_list.add(s + " " + keyword.substring(curLength - 1, curLength));

                    result_list.add(s + keyword.substring(curLength - 1, curLength));
                }
                Iterator phraseIterator;
                for (phraseIterator = result_list.iterator(); phraseIterator.hasNext(); ) {
                    String phrase = (String) phraseIterator.next();
                    if ((countWords(phrase) == curLength) && (!phrase.substring(0, 1).equals("1"))) {
                        String str4 = null;
                        boolean flag2 = false;
                        for (Object key : cachedLetterResults.keySet()) {
                            Contact contact1 = (Contact) cachedLetterResults.get(key);

                            Contact copy = (Contact) contact1.clone();
                            copy.setName(copy.getName().replaceAll("<font color='red'>", ""));

                            copy.setName(copy.getName().replaceAll("</font>", ""));

                            str4 = phrase.replaceAll(" ", "");
                            String string_search_content = null;
                            for (int t = 0; t < 2; t++) {
                                if (t == 0) {
                                    string_search_content = contact1.getInitials();
                                }

                                if (t == 1) {
                                    if (StringUtil.isBlank(contact1.getAltInitials())) {
                                        continue;
                                    }
                                    if (m.get(contact1.getKey()) != null) {
                                        continue;
                                    }
                                    string_search_content = contact1.getAltInitials();
                                }

                                int index = KmpSearch.indexOf(string_search_content.toCharArray(), str4.toCharArray());
                                if (index >= 0) {
                                    m.put(contact1.getKey(), contact1);
                                    if (copy.getName().length() == keyword.length()) {
                                        toneMapper.mapLevelA(0, copy);
                                    } else {
                                        toneMapper.mapLevelA(index + 1, copy);
                                    }

                                    if ((copy.getName().length() == copy.getRawName().length()) || copy.getPinyin().length() == copy.getRawName().length()) {
                                        try {
                                            if ((copy.getPinyin().length() == copy.getRawName().length())) {
                                                if (index == 0) {
                                                    copy.setPinyinHighlight(highlight2(copy.getPinyin(), str4, index));
                                                } else {
                                                    continue;
                                                }
                                            } else if (t == 0) {
                                                copy.setPinyinHighlight(highlight(copy.getPinyin(), str4, index));
                                            } else {
                                                copy.setPinyinHighlight(highlight(copy.getAltPinyin(), str4, index));
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        if ((copy.getPinyin().length() == copy.getRawName().length())) {
                                            if (index == 0) {
                                                String assistantStr = copy.getName();
                                                copy.setName(highlight2(assistantStr, str4, index));
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            copy.setNameHighlight(highlightSpan(copy.getName(), str4, index));
                                        }
                                    } else {
                                        ArrayList segments;
                                        if (t == 0) {
                                            segments = PinyinConverter.getInstance().toSegments(copy.getName(), false);
                                        } else {
                                            segments = PinyinConverter.getInstance().toSegments(copy.getName(), true);
                                        }
                                        copy.setName(highlightSegments(segments, keyword, index));
                                        copy.setPinyinHighlight(highlightSegments2(segments, keyword, index));
                                    }

                                    Map contactMap = new HashMap();
                                    contactMap.put(copy.getKey(), copy);
                                    mapResult.add(contactMap);

                                    flag2 = true;
                                }
                            }
                        }
                        if (!flag2) {
                            foundContacts.add(phrase);
                        }
                    } else {
                        String[] parts = phrase.split(" ");
                        boolean tt2 = false;
                        for (Object key : cachedLetterResults.keySet()) {
                            Contact contact1 = (Contact) cachedLetterResults.get(key);

                            Contact copy3 = (Contact) contact1.clone();
                            String tempStr;

                            copy3.setName(copy3.getName().replaceAll("<font color='red'>", ""));

                            copy3.setName(copy3.getName().replaceAll("</font>", ""));


                            for (int n = 0; n < 2; n++) {
                                tempStr = copy3.getPinyin();
                                String collectedArray = copy3.getName();
                                String str = "";
                                String str2_level = "";
                                String allPrefix = copy3.getSpacedPinyin();
                                String str2 = rejoinSegments(tempStr, copy3.getSpacedPinyin().split(" "));
                                if (n == 1) {
                                    if (StringUtil.isBlank(contact1.getAltSpacedPinyin())) {
                                        continue;
                                    }
                                    tempStr = copy3.getAltPinyin();
                                    allPrefix = copy3.getAltSpacedPinyin();
                                    str2 = rejoinSegments(tempStr, copy3.getAltSpacedPinyin().split(" "));
                                }
                                int count = 0;
                                for (int j = 0; j < parts.length; j++) {
                                    String str4 = null;
                                    int index = 0;
                                    if (j == 0) {
                                        str4 = parts[j];
                                        index = KmpSearch.indexOf(allPrefix.toCharArray(), str4.toCharArray());
                                        if ((index < 0) || (index >= 1)) {
                                            str4 = "" + parts[j];
                                            index = KmpSearch.indexOf(allPrefix.toCharArray(), str4.toCharArray());
                                        }
                                    } else {
                                        str4 = "" + parts[j];
                                        index = KmpSearch.indexOf(allPrefix.toCharArray(), str4.toCharArray());
                                    }
                                    if ((index < 0) || (j >= 1) && (allPrefix.substring(0, index).split(" ").length >= 2)) {
                                        break;
                                    }
                                    if (parts.length == 1) {
                                        if (keyword.length() == copy3.getPinyin().length() && n == 0) {
                                            toneMapper.mapLevelA(0, copy3);
                                        } else if (keyword.length() == copy3.getAltPinyin().length() && n == 1) {
                                            toneMapper.mapLevelA(0, copy3);
                                        } else {
                                            toneMapper.mapLevelB(index + 1, copy3);
                                        }
                                    } else if (!(keyword.length() != contact1.getPinyin().length() || index != 0) && n == 0) {
                                        toneMapper.mapLevelA(0, copy3);
                                    } else if (!(keyword.length() != contact1.getAltPinyin().length() || index != 0) && n == 1) {
                                        toneMapper.mapLevelA(0, copy3);
                                    } else {
                                        if (j == 0) {
                                            toneMapper.mapLevelC(index + 1, copy3);
                                        }
                                    }
                                    if (!((copy3.getName().length() == copy3.getRawName().length()) || copy3.getPinyin().length() == copy3.getRawName().length())) {
                                        if (j == parts.length - 1) {
                                            if (m.get(key) != null) {
                                                tt2 = true;
                                                break;
                                            }
                                            m.put(copy3.getId(), copy3);
                                            ArrayList segments = null;
                                            if (n == 0) {
                                                segments = PinyinConverter.getInstance().toSegments(copy3.getName(), false);
                                            } else {
                                                segments = PinyinConverter.getInstance().toSegments(copy3.getName(), true);
                                            }

                                            int remaining = Highlighter.countSpaces(allPrefix.substring(str4.length() + index, allPrefix.length()));
                                            int count2 = (j == 0) && (index == 0) ? 0 : copy3.getSpacedPinyin().split(" ").length - remaining - 1;

                                            copy3.setName(Highlighter.this.highlightSegmentsBySpans(segments, parts, count2));
                                            copy3.setPinyinHighlight(Highlighter.this.highlightSegmentsByParts(segments, parts, count2));

                                            Map contactMap = new HashMap();
                                            contactMap.put(copy3.getKey(), copy3);
                                            mapResult.add(contactMap);
                                            tt2 = true;
                                            break;
                                        }
                                        allPrefix = allPrefix.substring(str4.length() + index);
                                        continue;
                                    }

                                    if (j == parts.length - 1) {
                                        if (m.get(key) != null) {
                                            tt2 = true;
                                            break;
                                        }
                                        m.put(contact1.getKey(), contact1);

                                        try {
                                            copy3.setPinyinHighlight(str + highlightSpanTrimmed(str2, str4, index, "", true, j));
                                            if (j == 0) {
                                                String str3 = n == 0 ? contact1.getSpacedPinyin().substring(0, index)
                                                        : contact1.getAltSpacedPinyin().substring(0, index);
                                                if (index != 0) {
                                                    count = str3.split(" ").length;
                                                }
                                                if (copy3.getName().length() == copy3.getPinyin().length()) {
                                                    copy3.setNameHighlight(copy3.getMarkedName());
                                                } else {
                                                    str2_level = str2_level + highlightSpanFlag(collectedArray, "", count + j, false);
                                                    copy3.setNameHighlight(str2_level + collectedArray.substring(count + j + 1));
                                                }
                                            } else if (copy3.getName().length() == copy3.getPinyin().length()) {
                                                copy3.setNameHighlight(copy3.getMarkedName());
                                            } else {
                                                copy3.setNameHighlight(new StringBuilder(String.valueOf(str2_level)).append(highlightSpanFlag(collectedArray, "", 0, true)).toString());
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        Map contactMap = new HashMap();
                                        contactMap.put(copy3.getKey(), copy3);
                                        mapResult.add(contactMap);


                                        tt2 = true;
                                        break;
                                    }

                                    try {
                                        str += highlightSpanTrimmed(str2, str4, index, "", false, j);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    allPrefix = allPrefix.substring(str4.length() + index);
                                    str2 = str2.substring(str4.length() + index);
                                    if (j == 0 && index > 0) {
                                        String str3 = n == 0 ? contact1.getSpacedPinyin().substring(0, index)
                                                : contact1.getAltSpacedPinyin().substring(0, index);
                                        if (index != 0) count = str3.split(" ").length;
                                        str2_level = str2_level + highlightSpanFlag(collectedArray, "", count + j, false);
                                        collectedArray = collectedArray.substring(count + j + 1);
                                    } else {
                                        str2_level = str2_level + highlightSpanFlag(collectedArray, "", 0, false);
                                        collectedArray = collectedArray.substring(1);
                                    }
                                }
                            }
                        }
                        if (!tt2) {
                            foundContacts.add(phrase);
                        }

                    }
                }
                for (phraseIterator = foundContacts.iterator(); phraseIterator.hasNext(); ) {
                    String phrase = (String) phraseIterator.next();
                    result_list.remove(phrase);
                }
                cachedLetterResults.clear();
                cachedLetterResults.putAll(m);
                indexMap.put(keyword, result_list);
                colorMap.put(keyword, mapResult);
            } else if ((keyword.length() != previousKeywordLength + 1) || (lastQuery != null && lastQuery.length() > keyword.length())) {
                // Rebuild the results one letter at a time from the previous keyword
                for (int i1 = 0; i1 < keyword.length() - previousKeywordLength; i1++) {
                    mapResult.clear();
                    m.clear();
                    List alreadyFound = new ArrayList();
                    if ((previousKeywordLength == 0) && (i1 == 0)) {
                        matchWords = new ArrayList();
                        matchWords.add(keyword.substring(0, previousKeywordLength + 1));
                        for (Contact contact : contacts) {
                            int index = KmpSearch.indexOf(contact.getInitials().toCharArray(), keyword.substring(0, previousKeywordLength + 1).toCharArray());
                            if (index >= 0) {
                                this.cachedLetterResults.put(contact.getKey(), contact);
                                Contact copy = (Contact) contact.clone();

                                if (copy.getName().length() == keyword.length()) {
                                    toneMapper.mapLevelA(0, copy);
                                } else {
                                    toneMapper.mapLevelA(index + 1, copy);
                                }
                                try {
                                    copy.setPinyinHighlight(highlightWord(copy.getPinyin(), keyword.substring(0, previousKeywordLength + 1), index));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                copy.setNameHighlight(highlightSpan(copy.getName(), keyword.substring(0, previousKeywordLength + 1), index));
                                indexedSingleResult = new HashMap();
                                indexedSingleResult.put(contact.getKey(), copy);
                                mapResult.add(indexedSingleResult);
                                alreadyFound.add(indexedSingleResult);
                            }
                        }
                        this.indexMap.put(keyword.substring(0, previousKeywordLength + i1 + 1), matchWords);
                        this.colorMap.put(keyword.substring(0, previousKeywordLength + i1 + 1), alreadyFound);
                    } else {
                        List previousResults = (List) this.colorMap.get(keyword.substring(0, previousKeywordLength + i1));
                        if (previousResults == null) {
                            previousResults = new ArrayList();
                        }
                        List previousWords = (List) this.indexMap.get(keyword.substring(0, previousKeywordLength + i1));
                        if (previousWords == null) {
                            previousWords = new ArrayList();
                        }
                        matchedResults = new ArrayList();
                        ArrayList foundContacts = new ArrayList();
                        for (String s : (List<String>) previousWords) {
                            matchedResults.add(s + " " + keyword.substring(previousKeywordLength + i1, previousKeywordLength + 1 + i1));

                            matchedResults.add(s + keyword.substring(previousKeywordLength + i1, previousKeywordLength + 1 + i1));
                        }
                        Iterator wordIterator = matchedResults.iterator();
                        String wordList;
                        while (wordIterator.hasNext()) {
                            wordList = (String) wordIterator.next();
                            if ((countWords(wordList) == previousKeywordLength + 1 + i1)) {
                                String str3 = null;
                                boolean flag2 = false;
                                for (int kk = 0; kk < previousResults.size(); kk++) {
                                    Map<String, Contact> tm = (Map<String, Contact>) previousResults.get(kk);

                                    Contact contact1 = null;
                                    for (String key : tm.keySet()) {
                                        contact1 = tm.get(key);
                                    }
                                    Contact copy = (Contact) contact1.clone();
                                    copy.setName(copy.getName().replaceAll("<font color='red'>", ""));
                                    copy.setName(copy.getName().replaceAll("</font>", ""));
                                    str3 = wordList.replaceAll(" ", "");
                                    int index2 = KmpSearch.indexOf(contact1.getInitials().toCharArray(), str3.toCharArray());
                                    if (index2 >= 0) {
                                        m.put(contact1.getKey(), contact1);

                                        if (copy.getName().length() == keyword.length()) {
                                            toneMapper.mapLevelA(0, copy);
                                        } else {
                                            toneMapper.mapLevelA(index2 + 1, copy);
                                        }

                                        try {
                                            if ((copy.getPinyin().length() == copy.getRawName().length())) {
                                                if (index2 == 0) {
                                                    copy.setPinyinHighlight(highlight2(copy.getPinyin(), str3, index2));
                                                } else {
                                                    continue;
                                                }
                                            } else {
                                                copy.setPinyinHighlight(highlight(copy.getPinyin(), str3, index2));
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        copy.setNameHighlight(contact1.getNameHighlight().replace("<font color='red'>", "").replace("</font>", ""));
                                        copy.setNameHighlight(highlightSpan(copy.getNameHighlight(), str3, index2));
                                        flag2 = true;
                                        Map contactMap = new HashMap();
                                        contactMap.put(contact1.getKey(), copy);
                                        mapResult.add(contactMap);
                                        alreadyFound.add(contactMap);
                                    }
                                }
                                if (!flag2) {
                                    foundContacts.add(wordList);
                                }
                            } else {
                                String[] parts = wordList.split(" ");

                                boolean matched = false;
                                Contact copy3 = null;

                                for (int kk = 0; kk < previousResults.size(); kk++) {
                                    Map<String, Contact> tm = (Map<String, Contact>) previousResults.get(kk);
                                    String key = null;
                                    Contact contact1 = null;
                                    Iterator keyIterator = null;
                                    for (keyIterator = tm.keySet().iterator(); keyIterator.hasNext(); ) {
                                        key = (String) keyIterator.next();
                                        contact1 = (Contact) tm.get(key);
                                    }
                                    copy3 = (Contact) contact1.clone();
                                    copy3.setName(copy3.getName().replaceAll("<font color='red'>", ""));
                                    copy3.setName(copy3.getName().replaceAll("</font>", ""));
                                    String collectedArray = copy3.getName();
                                    String str = "";
                                    String str2_level = "";
                                    String str1 = copy3.getSpacedPinyin();
                                    String str2 = Highlighter.this.rejoinSegments(copy3.getPinyin(), copy3.getSpacedPinyin().split(" "));
                                    int count = 0;
                                    for (int j = 0; j < parts.length; j++) {
                                        String str4 = null;
                                        int index;
                                        if (j == 0) {
                                            str4 = parts[j];
                                            index = KmpSearch.indexOf(str1.toCharArray(), str4.toCharArray());
                                            if ((index < 0) || (index >= 1)) {
                                                str4 = "" + parts[j];
                                                index = KmpSearch.indexOf(str1.toCharArray(), str4.toCharArray());
                                            }
                                        } else {
                                            str4 = "" + parts[j];
                                            index = KmpSearch.indexOf(str1.toCharArray(), str4.toCharArray());
                                        }
                                        if ((index < 0) || (j >= 1) && (str1.substring(0, index).split(" ").length >= 2)) {
                                            break;
                                        }
                                        if (parts.length == 1) {
                                            if (keyword.substring(0, previousKeywordLength + i1 + 1).length() == copy3.getPinyin().length()) {
                                                toneMapper.mapLevelB(0, copy3);
                                            } else {
                                                toneMapper.mapLevelB(index + 1, copy3);
                                            }
                                        } else if (keyword.length() == (contact1).getPinyin().length() && index == 0) {
                                            toneMapper.mapLevelB(0, copy3);
                                        } else if (j == 0) {
                                            toneMapper.mapLevelC(index + 1, copy3);
                                        }
                                        if (!((copy3.getName().length() == copy3.getRawName().length()) || copy3.getPinyin().length() == copy3.getRawName().length())) {
                                            if (j == parts.length - 1) {
                                                if (m.get(key) != null) {
                                                    matched = true;
                                                    break;
                                                }
                                                m.put(copy3.getId(), copy3);
                                                ArrayList segments = PinyinConverter.getInstance().toSegments(copy3.getName(), false);

                                                int remaining = Highlighter.countSpaces(str1.substring(str4.length() + index, str1.length()));

                                                int count2 = (j == 0) && (index == 0) ? 0 : copy3.getSpacedPinyin().split(" ").length - remaining - 1;
                                                copy3.setNameHighlight(Highlighter.this.highlightSegmentsBySpans(segments, parts, count2));
                                                copy3.setPinyinHighlight(Highlighter.this.highlightSegmentsByParts(segments, parts, count2));


                                                Map contactMap = new HashMap();
                                                contactMap.put(copy3.getKey(), copy3);
                                                mapResult.add(contactMap);

                                                matched = true;
                                                break;
                                            }
                                            str1 = str1.substring(str4.length() + index);
                                            continue;
                                        }

                                        if (j == parts.length - 1) {
                                            if (m.get(key) != null) {
                                                matched = true;
                                                break;
                                            }
                                            m.put(contact1.getKey(), contact1);

                                            try {
                                                copy3.setPinyinHighlight(str + highlightSpanTrimmed(str2, str4, index, "", true, j));
                                                if (copy3.getName().length() == copy3.getPinyin().length()) {
                                                    copy3.setNameHighlight(copy3.getMarkedName());
                                                } else {
                                                    copy3.setNameHighlight(str2_level + highlightSpanFlag(collectedArray, "", 0, true));
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            Map contactMap = new HashMap();
                                            contactMap.put(copy3.getKey(), copy3);
                                            mapResult.add(contactMap);

                                            alreadyFound.add(contactMap);

                                            matched = true;
                                            break;
                                        } else {
                                            try {
                                                str += highlightSpanTrimmed(str2, str4, index, "", false, j);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            str1 = str1.substring(str4.length() + index);
                                            str2 = str2.substring(str4.length() + index);
                                            if (j == 0) {
                                                String str3 = contact1.getSpacedPinyin().substring(0, index);
                                                if (index != 0) count = str3.split(" ").length;
                                                str2_level = str2_level + highlightSpanFlag(collectedArray, "", count + j, false);
                                                collectedArray = collectedArray.substring(count + j + 1);
                                            } else {
                                                str2_level = str2_level + highlightSpanFlag(collectedArray, "", 0, false);
                                                collectedArray = collectedArray.substring(1);
                                            }
                                        }
                                    }
                                }
                                if (!matched) {
                                    foundContacts.add(wordList);
                                }
                            }
                        }
                        for (Object wordList1 : foundContacts) {
                            matchedResults.remove(wordList1);
                        }
                        this.cachedLetterResults.clear();
                        this.cachedLetterResults.putAll(m);
                        this.indexMap.put(keyword.substring(0, previousKeywordLength + 1 + i1), matchedResults);
                        this.colorMap.put(keyword.substring(0, previousKeywordLength + 1 + i1), alreadyFound);
                    }
                }
            }
            // Match the number list of contacts not already found
            for (Contact contact : (LinkedList<Contact>) contacts) {
                for (int l = 0; l < contact.getNumbers().size(); l++) {
                    int index = KmpSearch.indexOf(((String) contact.getNumbers().get(l)).toCharArray(), keyword.toCharArray());

                    if (index >= 0 && this.cachedLetterResults.get(contact.getKey()) == null) {
                        Contact copy = (Contact) contact.clone();

                        if (keyword.length() == ((String) copy.getNumbers().get(l)).length() && index == 0) {
                            toneMapper.mapLevelA(-1, copy);
                        } else {
                            toneMapper.mapLevelD(index, copy);
                        }

                        copy.setNumberHighlight(highlightAt((String) copy.getNumbers().get(l), keyword, index));

                        Map contactMap = new HashMap();
                        contactMap.put(copy.getKey(), copy);
                        mapResult.add(contactMap);

                    }
                }

            }

        } else {
            this.colorMap.clear();
        }
        return mapResult;
    }

}

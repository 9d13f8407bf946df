package cn.dortarex.app.search;

import android.annotation.SuppressLint;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.data.cache.cipher.PinyinConverter;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.holder.OrderDetail;
import cn.dortarex.util.DigestUtils;
import cn.dortarex.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 关键字搜索与高亮实现
 */
public class Highlighter {

    private static String lastQuery;
    protected ThreadPoolExecutor executor2 = null;
    private boolean searching = false;
    private boolean hasSelected = false;
    protected String highlightPrefix = "<font color='red'>";
    protected String closeTag = "</font>";
    List results = new ArrayList<>();
    LinkedHashMap recordCache = new LinkedHashMap<>(16, 0.75F, false);
    LinkedHashMap extraRecordCache = new LinkedHashMap<>(16, 0.75F, false);
    LinkedHashMap cachedNameResults = new LinkedHashMap<>(16, 0.75F, false);
    HashMap queryCache = new HashMap<>();
    HashMap contentIndex = new HashMap<>();
    HashMap authorIndex = new HashMap<>();

    private class HighlightTask implements Runnable {

        private String keyword;
        private SearchListener target;
        private int start;
        private int end;

        public HighlightTask(String keyword, SearchListener target, int start,
                int end) {
            this.keyword = keyword;
            this.target = target;
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            search(keyword, target, start, end);
        }
    }

    public class ResultComparator implements Comparator {

        public int compareMaps(Map map, Map map1) {
            BaseRecord record1 = null;
            BaseRecord record = null;
            for (String key : (Set<String>) map.keySet()) {
                try {
                    record = (BaseRecord) map.get(key);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            for (String key : (Set<String>) map1.keySet()) {
                try {
                    record1 = (BaseRecord) map1.get(key);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return record.getSortWeight() - record1.getSortWeight() > 0 ? 1
                    : record.getSortWeight() - record1.getSortWeight() < 0 ? -1 : 0;
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareMaps((Map) o, (Map) o1);
        }
    }

    /*
     * 这里，执行若干个任务时，使用countDownLatch锁，强制异步的执行若干个任务，并对返回的List结果进行比较
     */
    protected synchronized void search(String keyword, SearchListener target,
            int start,int end) {
        results.clear();
        if (!StringUtil.isBlank(keyword)) {
            CountDownLatch startSignal = new CountDownLatch(1);
            CountDownLatch doneSignal = new CountDownLatch(3);
            for(int i = 0; i < 3; i++){
                executor2.execute(new SearchWorker(keyword,start,end,startSignal,doneSignal,i));
            }
            startSignal.countDown();
            try {
                doneSignal.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            lastQuery = keyword;
            Collections.sort(results, new ResultComparator());
            if (start == -1 && end == -1 && searching && hasSelected
                    && isNumeric(keyword)) {
                Contact contact = new Contact();
                contact.setDisplayName("选择<font color='red'>" + keyword + "</font>");
                contact.setAccountName(keyword);
                List phones = new ArrayList();
                phones.add(keyword);
                contact.setPhones(phones);
                Map map = new HashMap();
                map.put(DigestUtils.digestString(keyword), contact);
                results.add(0, map);
            }
            searching = false;
            hasSelected = false;
        }
        target.onSearchResult(results);
    }

    /**
     *
     * 关键字高亮实现
     *
     * @param text 存在于List中的数据
     * @param keyword 查询的关键字
     * @param offset 属性文字的偏移量
     *
     * @return 高亮后的数据字符串
     *
     * 实现按照属性文字的偏移量，实现关键字字符文字的染色，其实就是属性文字
     */
    protected String highlight(String text, String keyword, int offset) {
        StringBuilder text2 = new StringBuilder(); 
        char[] key = keyword.toCharArray();
        String[] text3 = text.split("");
        if (text != null && text.length() > 0) {
            int tag = offset;
            for (int i = 0; i < text3.length; i++) {
                if (i == tag){
                    text2.append(highlightPrefix);
                    text2.append(text3[i].substring(0, 1));
                    text2.append(closeTag);//标记染色
                    text2.append(text3[i].substring(1));
                    if (tag < key.length + offset - 1) {
                        tag++;
                    }
                } else {
                    text2.append(text3[i]);
                }
            }
            return text2.toString();
        } else {
            return null;
        }
    }
    
    /**
     * 模糊搜索实现
     * 
     * @param keyword 查询的关键字
     * 
     * @return 模糊匹配查询的结果
     * 
     * 先使用KMP算法，从全数据中找到符合条件的内容，并及时存储到缓存中。如果快速移动光标，先在cache中查询匹配的数据，如果没有，则查询
     * 全部数据。
     */
    @SuppressLint("DefaultLocale")
    protected List suggest(String keyword) {
        List result = new ArrayList();
        LinkedList tertiaryList = ECPApplication.getInstance()
                .getTertiaryList();
        LinkedHashMap existMap = new LinkedHashMap(16, 0.75f,false);
        int flag = keyword.length();
        if (StringUtil.isBlank(keyword)) {
            authorIndex.clear();
        } else if (keyword.length() > 1) {
            String lastquery = keyword.substring(0, keyword.length() - 1);
            if (lastquery != null && lastQuery != null
                    && (lastQuery.equals(lastquery) 
                            || keyword.length() < lastQuery.length())) {
                if (keyword.length() < lastQuery.length()) {
                    if (authorIndex.get(keyword) != null) {
                        result.addAll((Collection) authorIndex.get(keyword));
                        cachedNameResults.clear();
                        for (int j = 0; j < result.size(); j++) {
                            cachedNameResults.putAll((Map) result.get(j));
                        }
                    }
                    for (Object contactInfo : tertiaryList) {
                        OrderDetail contacts = (OrderDetail) contactInfo;
                        if (StringUtil.isBlank(contacts.getName())
                                && existMap.get(contacts.getId()) != null) {
                            continue;
                        }
                        //KMP算法，返回匹配字符串在源字符串的首次出现下标
                        int pinyinPrefixAt = KmpSearch.indexOf(contacts
                                .getName().toCharArray(), keyword
                                .toCharArray());
                        if (pinyinPrefixAt >= 0) {
                            OrderDetail contacts1 = (OrderDetail)contacts.clone();
                            if (contacts.getName().length() == keyword
                                    .length()) {
                                ToneMapper.mapLevelA(0, contacts1);
                            } else {
                                ToneMapper.mapLevelC(pinyinPrefixAt + 1, contacts1);
                            }
                            contacts1.setName(highlightAt(
                                    contacts.getName(), keyword,
                                    pinyinPrefixAt));
                            Map map = new HashMap();
                            map.put(contacts1.getId(),
                                    contacts1);
                            result.add(map);
                        }
                    }
                    return result;
                } else {
                    if (keyword.length() == 2) {
                        //获得属性文字匹配内容的列表
                        List newList = new ArrayList();
                        if (contentIndex
                                .get(keyword.substring(0, keyword.length() - 1)) != null) {
                            newList = (List)contentIndex.get(keyword.substring(0, keyword.length() - 1));
                        }
                        ArrayList wordList = new ArrayList();//所有属性文字
                        ArrayList deleteList = new ArrayList();
                        Iterator words = newList.iterator();
                        while (words.hasNext()) {
                            String word = (String)words.next();
                            wordList.add(word
                                    + keyword.substring(flag - 1).toUpperCase());
                            if (containsWord(word.toLowerCase()
                                    + keyword.substring(flag - 1))) {
                                wordList.add(word + keyword.substring(flag - 1));
                            }
                        }
                        Iterator lastwords = wordList.iterator();
                        while (lastwords.hasNext()) {
                            String lastword = (String)lastwords.next();
                            boolean isAdded = false;
                            if (isUpperCase(lastword)) {//大写
                                Set set = cachedNameResults.keySet();
                                Iterator iter = set.iterator();
                                while (iter.hasNext()) {
                                    Object ck = iter.next();
                                    OrderDetail contacts = (OrderDetail)cachedNameResults
                                            .get(ck);
                                    String phonePinyin = null;
                                    boolean resortNameA = false;
                                    for (int k = 0; k < 2; k++) {
                                        if (k == 0) {
                                            phonePinyin = contacts.getInitials();
                                        }
                                        if (k == 1) {
                                            if (StringUtil
                                                    .isBlank(contacts.getAltInitials())
                                                    || existMap
                                                            .get(contacts.getId()) != null) {
                                                continue;
                                            }
                                            phonePinyin = contacts.getAltInitials();
                                        }

                                        int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                                .toUpperCase().toCharArray(),
                                                lastword.toCharArray());
                                        if (pinyinPrefixAt >= 0) {
                                            existMap.put(contacts.getId(),
                                                    contacts);
                                            OrderDetail newResult = (OrderDetail)contacts
                                                    .clone();
                                            newResult
                                                    .setName(newResult.getName()
                                                            .replaceAll("<font color='red'>",
                                                                    ""));
                                            newResult
                                                    .setName(newResult.getName()
                                                            .replaceAll("</font>",
                                                                    ""));
                                            if (newResult.getName()
                                                    .length() == keyword
                                                    .length()) {
                                                ToneMapper.mapLevelA(0, newResult);
                                            } else {
                                                ToneMapper.mapLevelA(
                                                            pinyinPrefixAt + 1,
                                                            newResult);
                                            }

                                            if (newResult.getName()
                                                    .length() != newResult.getInitials()
                                                    .length()
                                                    && newResult.getPinyin()
                                                            .length() != newResult.getInitials()
                                                            .length()) {
                                                ArrayList segments = null;
                                                if (k == 0) {
                                                    segments = PinyinConverter.getInstance().toSegments(
                                                            newResult.getName(),
                                                            false);
                                                } else {
                                                    segments = PinyinConverter.getInstance().toSegments(
                                                            newResult.getName(),
                                                            true);
                                                }
                                                newResult
                                                        .setName(highlightSegments(
                                                                segments, keyword,
                                                                pinyinPrefixAt));
                                                newResult
                                                        .setHighlightedPinyin(highlightSegments2(
                                                                segments, keyword,
                                                                pinyinPrefixAt));
                                            } else {
                                                if (k == 0) {
                                                    newResult
                                                            .setHighlightedPinyin(highlightChars(
                                                                    lastword, "",
                                                                    newResult.getPinyin()));
                                                } else {
                                                    newResult
                                                            .setHighlightedPinyin(highlightChars(
                                                                    lastword, "",
                                                                    newResult.getAltPinyin()));
                                                }
                                                newResult
                                                        .setName(highlightSpan(
                                                                newResult.getOriginalName(),
                                                                lastword,
                                                                pinyinPrefixAt));

                                            }

                                            Map map = new HashMap();
                                            map.put(newResult.getId(), newResult);
                                            result.add(map);
                                            resortNameA = true;
                                        }
                                    }
                                    if (resortNameA) {
                                        isAdded = true;
                                    }

                                }
                            } else {
                                Set set1 = cachedNameResults.keySet();
                                Iterator iter1 = set1.iterator();
                                while (iter1.hasNext()) {
                                    Object ck1 = iter1.next();
                                    OrderDetail contacts = (OrderDetail)cachedNameResults
                                            .get(ck1);
                                    String phonePinyin = null;
                                    for (int m = 0; m < 2; m++) {
                                        if (m == 0) {
                                            phonePinyin = contacts.getPinyin();
                                        }
                                        if (m == 1) {
                                            if (StringUtil.isBlank(contacts
                                                            .getAltPinyin())) {
                                                continue;
                                            }
                                            phonePinyin = contacts.getAltPinyin();
                                        }

                                        int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                                .toCharArray(), lastword
                                                .toCharArray());
                                        if (pinyinPrefixAt >= 0
                                                && existMap
                                                        .get(ck1) == null) {
                                            existMap.put(contacts.getId(),
                                                    contacts);
                                            OrderDetail contacts1 = (OrderDetail)contacts
                                                    .clone();
                                            contacts1.setName(contacts1.getName()
                                                            .replaceAll("<font color='red'>",
                                                                    ""));
                                            contacts1
                                                    .setName(contacts1.getName()
                                                            .replaceAll("</font>",
                                                                    ""));
                                            if (contacts1.getPinyinKey()
                                                    .length() == keyword
                                                    .length()) {
                                                ToneMapper.mapLevelA(-1, contacts1);
                                            } else {
                                                ToneMapper.mapLevelC(pinyinPrefixAt + 1, contacts1);
                                            }
                                            contacts1.setName(
                                                    highlightChar(
                                                            contacts1.getName(),
                                                            countSyllables(contacts1
                                                                    .getPinyin()
                                                                    .substring(
                                                                            0,
                                                                            pinyinPrefixAt + 1))));
                                            if (m == 0) {
                                                contacts1
                                                        .setHighlightedPinyin(highlightSpanWith(
                                                                contacts1.getPinyin(),
                                                                "", pinyinPrefixAt,
                                                                keyword));
                                            } else {
                                                contacts1
                                                        .setHighlightedPinyin(highlightSpanWith(
                                                                contacts1.getAltPinyin(),
                                                                "", pinyinPrefixAt,
                                                                keyword));
                                            }

                                            Map map = new HashMap();
                                            map.put(contacts1.getId(),
                                                    contacts1);
                                            result.add(map);
                                            isAdded = true;
                                        }
                                    }
                                }
                            }
                            if (!isAdded) {
                                deleteList.add(lastword);
                            }
                        }
                        Iterator deleteWords = deleteList.iterator();
                        while (deleteWords.hasNext()) {
                            String deleteWord = (String)deleteWords.next();
                            wordList.remove(deleteWord);
                        }
                        cachedNameResults.clear();
                        cachedNameResults.putAll(existMap);
                        contentIndex.put(keyword, wordList);
                    } else if (keyword.length() > 2) {
                        List newList = new ArrayList();
                        if (contentIndex
                                .get(keyword.substring(0, keyword.length() - 1)) != null) {
                            newList = (List)contentIndex.get(keyword.substring(0, keyword.length() - 1));
                        }

                        ArrayList wordList = new ArrayList();
                        ArrayList deleteList = new ArrayList();
                        Iterator words = newList.iterator();
                        while (words.hasNext()) {
                            String word = (String)words.next();
                            wordList.add(word
                                    + keyword.substring(flag - 1).toUpperCase());
                            if (containsWord(lastWord(word).toLowerCase()
                                    + keyword.substring(flag - 1))) {
                                wordList.add(word + keyword.substring(flag - 1));
                            }
                        }

                        Iterator lastwords = wordList.iterator();
                        while (lastwords.hasNext()) {
                            String lastword = (String)lastwords.next();
                            boolean isAdded = false;
                            if (isUpperCase(lastword)) {
                                Set set = cachedNameResults.keySet();
                                Iterator iter = set.iterator();
                                while (iter.hasNext()) {
                                    Object ck = iter.next();
                                    OrderDetail contacts = (OrderDetail)cachedNameResults
                                            .get(ck);
                                    String phonePinyin = null;
                                    boolean resortNameA = false;
                                    for (int k = 0; k < 2; k++) {
                                        if (k == 0) {
                                            phonePinyin = contacts.getInitials();
                                        }
                                        if (k == 1) {
                                            if (StringUtil
                                                    .isBlank(contacts.getAltInitials())
                                                    || existMap
                                                            .get(contacts.getId()) != null) {
                                                continue;
                                            }
                                            phonePinyin = contacts.getAltInitials();
                                        }

                                        int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                                .toUpperCase().toCharArray(),
                                                lastword.toCharArray());
                                        if (pinyinPrefixAt >= 0) {
                                            existMap.put(contacts.getId(),
                                                    contacts);
                                            OrderDetail newResult = (OrderDetail)contacts
                                                    .clone();
                                            newResult.setName(newResult.getName()
                                                            .replaceAll("<font color='red'>",
                                                                    ""));
                                            newResult
                                                    .setName(newResult.getName()
                                                            .replaceAll("</font>",
                                                                    ""));
                                            if (newResult.getName()
                                                    .length() == keyword
                                                    .length()) {
                                                ToneMapper.mapLevelA(0, newResult);
                                            } else {
                                                ToneMapper.mapLevelA(
                                                            pinyinPrefixAt + 1,
                                                            newResult);
                                            }
                                            if (newResult.getName()
                                                    .length() != newResult.getInitials()
                                                    .length()
                                                    && newResult.getPinyin()
                                                            .length() != newResult.getInitials()
                                                            .length()) {
                                                ArrayList segments = null;
                                                if (k == 0) {
                                                    segments = PinyinConverter.getInstance()
                                                            .toSegments(newResult.getName(),
                                                                    false);
                                                } else {
                                                    segments = PinyinConverter.getInstance()
                                                            .toSegments(newResult.getName(),
                                                                    true);
                                                }
                                                newResult
                                                        .setName(highlightSegments(
                                                                segments, keyword,
                                                                pinyinPrefixAt));
                                                newResult
                                                        .setHighlightedPinyin(highlightSegments2(
                                                                segments, keyword,
                                                                pinyinPrefixAt));
                                            } else {
                                                if (k == 0) {
                                                    newResult
                                                            .setHighlightedPinyin(highlightChars(
                                                                    lastword, "",
                                                                    newResult.getPinyin()));
                                                } else {
                                                    newResult
                                                            .setHighlightedPinyin(highlightChars(
                                                                    lastword, "",
                                                                    newResult.getAltPinyin()));
                                                }
                                                newResult
                                                        .setName(highlightSpan(
                                                                newResult.getOriginalName(),
                                                                lastword,
                                                                pinyinPrefixAt));

                                            }

                                            Map map = new HashMap();
                                            map.put(newResult.getId(),
                                                            newResult);
                                            result.add(map);
                                            resortNameA = true;
                                        }
                                    }
                                    if (resortNameA) {
                                        isAdded = true;
                                    }

                                }
                            } else {
                                String[] words1 = lastword.split("");
                                Set set1 = cachedNameResults.keySet();
                                Iterator iter1 = set1.iterator();
                                while (iter1.hasNext()) {
                                    Object ck1 = iter1.next();
                                    OrderDetail contacts = (OrderDetail)cachedNameResults
                                            .get(ck1);
                                    if (existMap
                                            .get(ck1) == null) {
                                        OrderDetail newResult = (OrderDetail)contacts
                                                .clone();
                                        newResult
                                                .setName(newResult
                                                        .getName()
                                                        .replaceAll("<font color='red'>",
                                                                ""));
                                        newResult
                                                .setName(newResult
                                                        .getName()
                                                        .replaceAll("</font>",
                                                                ""));
                                        for (int m = 0; m < 2; m++) {
                                            String phonePinyin = newResult
                                                    .getPinyin();
                                            String phoneName = newResult
                                                    .getName();
                                            String spanAt = "";
                                            String spanAt1 = "";
                                            int num = 0;
                                            if (m == 1) {
                                                if (StringUtil
                                                        .isBlank(contacts
                                                                .getAltPinyin())) {
                                                    continue;
                                                }
                                                phonePinyin = newResult
                                                        .getAltPinyin();
                                            }
                                            // 逐段匹配拼音，并累积名字与拼音的高亮片段
                                            for (int i = 0; i < words1.length; i++) {

                                                int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                                        .toCharArray(), words1[i]
                                                        .toCharArray());
                                                if (pinyinPrefixAt < 0) {
                                                    break;
                                                }
                                                if (words1.length == 1) {
                                                    if (keyword.length() == contacts
                                                            .getPinyin()
                                                            .length()) {
                                                        ToneMapper.mapLevelA(-1, newResult);
                                                    } else {
                                                        ToneMapper.mapLevelB(pinyinPrefixAt + 1, newResult);
                                                    }
                                                } else if (keyword.length() == contacts.getPinyin()
                                                        .length()
                                                        && pinyinPrefixAt == 0
                                                        && m == 1) {
                                                    ToneMapper.mapLevelB(pinyinPrefixAt, newResult);
                                                } else if (keyword.length() == contacts.getAltPinyin()
                                                        .length()
                                                        && pinyinPrefixAt == 0
                                                        && m == 1) {
                                                    ToneMapper.mapLevelB(pinyinPrefixAt, newResult);
                                                } else {
                                                    if (i == 0) {
                                                        ToneMapper.mapLevelC(pinyinPrefixAt + 1, newResult);
                                                    }
                                                }
                                                if (i == words1.length - 1) {
                                                    existMap.put(contacts.getId(),
                                                    contacts);
                                                    if (i == 0) {
                                                        if (m == 0) {
                                                            newResult.setName(highlightChar(newResult.getName()
                                                                    ,countSyllables(newResult
                                                                            .getPinyin()
                                                                            .substring(0,pinyinPrefixAt + 1))));
                                                        } else {
                                                            newResult.setName(highlightChar(newResult.getName()
                                                                    ,countSyllables(newResult
                                                                            .getAltPinyin()
                                                                            .substring(0,pinyinPrefixAt + 1))));
                                                        }
                                                    } else {
                                                        newResult.setName(spanAt
                                                                        + highlightSpanFlag(
                                                                                phoneName,
                                                                                "",
                                                                                0,
                                                                                true));
                                                    }
                                                    newResult.setHighlightedPinyin(spanAt1
                                                                    + highlightSpanOpt(
                                                                            phonePinyin,
                                                                            words1[i],
                                                                            pinyinPrefixAt,
                                                                            "",
                                                                            true));
                                                    Map map = new HashMap();
                                                    map.put(contacts.getId(),
                                                            newResult);
                                                    result.add(map);
                                                    isAdded = true;
                                                } else {
                                                    spanAt1 += highlightSpanOpt(
                                                            phonePinyin,
                                                            words1[i],
                                                            pinyinPrefixAt,
                                                            "", false);
                                                    phonePinyin = phonePinyin
                                                            .substring(words1[i]
                                                                    .length()
                                                                    + pinyinPrefixAt);
                                                    if (i == 0) {
                                                        String prefix = m == 0 ? contacts
                                                                .getPinyin()
                                                                .substring(0,pinyinPrefixAt)
                                                                : contacts
                                                                .getAltPinyin()
                                                                .substring(0,pinyinPrefixAt);
                                                        if (pinyinPrefixAt != 0) {
                                                            num = prefix.split("").length;
                                                        }
                                                        spanAt += highlightSpanFlag(
                                                                phoneName, "",
                                                                num + i, false);
                                                        phoneName = phoneName
                                                                .substring(num + i + 1);
                                                    } else {
                                                        spanAt += highlightSpanFlag(
                                                                phoneName, "", 0,false);
                                                        phoneName = phoneName.substring(1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (!isAdded) {
                                deleteList.add(lastword);
                            }
                        }

                        Iterator deleteWords = deleteList.iterator();
                        while (deleteWords.hasNext()) {
                            String deleteWord = (String)deleteWords.next();
                            wordList.remove(deleteWord);
                        }
                        cachedNameResults.clear();
                        cachedNameResults.putAll(existMap);
                        contentIndex.put(keyword, wordList);
                    }
                    authorIndex.put(keyword, result);
                }
            } else {
                for (int i = 0; i < keyword.length(); i++) {
                    String phoneName = keyword.substring(0, i + 1);
                    int phoneName_length = phoneName.length();
                    List str0 = new ArrayList();

                    if (phoneName.length() < 2) {
                        result.clear();
                        cachedNameResults.clear();
                        contentIndex.clear();
                        authorIndex.clear();
                        ArrayList str1 = new ArrayList();
                        str1.add(phoneName.toUpperCase());
                        for (Object contactInfo :tertiaryList) {
                            OrderDetail contacts = (OrderDetail)contactInfo;
                            int pinyinPrefixAt = KmpSearch.indexOf(contacts
                                    .getPinyin().toCharArray(), phoneName
                                    .toUpperCase().toCharArray());
                            if (pinyinPrefixAt >= 0) {
                                cachedNameResults.put(contacts.getId(),
                                        contacts);
                                OrderDetail newResult = (OrderDetail)contacts.clone();
                                if (newResult.getName()
                                        .length() == phoneName.length()) {
                                    ToneMapper.mapLevelA(0, newResult);
                                } else {
                                    ToneMapper.mapLevelA(pinyinPrefixAt + 1,
                                            newResult);
                                }

                                newResult
                                        .setHighlightedPinyin(highlightSpanWith(
                                                newResult.getPinyin(),
                                                "",
                                                pinyinPrefixAt,
                                                phoneName));

                                int spanAt = KmpSearch.indexOf(newResult
                                        .getInitials().toCharArray(), phoneName
                                        .toLowerCase().toCharArray());
                                if (spanAt >= 0) {
                                    newResult
                                            .setName(highlightSpan(
                                                    newResult.getOriginalName(),
                                                    phoneName, spanAt));
                                }

                                Map map = new HashMap(); 
                                map.put(contacts.getId(),
                                        newResult);
                                result.add(map);
                                str0.add(map);
                            }
                        }
                        contentIndex.put(phoneName, str1);
                    }
                    if (phoneName.length() == 2) {
                        result.clear();
                        existMap.clear();
                        List phoneName2 = new ArrayList();
                        if (contentIndex
                                .get(phoneName.substring(0, phoneName.length() - 1)) != null) {
                            phoneName2 = (List)contentIndex.get(phoneName
                                            .substring(0, phoneName.length() - 1));
                        }

                        ArrayList phoneName3 = new ArrayList();
                        ArrayList phoneName4 = new ArrayList();
                        if (phoneName2 == null) {
                            phoneName2 = new ArrayList();
                        }
                        Iterator phoneNames = phoneName2.iterator();
                        while (phoneNames.hasNext()) {
                            String phoneName1 = (String)phoneNames.next();
                            phoneName3.add(phoneName1
                                    + phoneName
                                            .substring(phoneName_length - 1)
                                            .toUpperCase());
                            if (containsWord(phoneName1.toLowerCase()
                                    + phoneName
                                            .substring(phoneName_length - 1))) {
                                phoneName3.add(phoneName1
                                        + phoneName
                                                .substring(phoneName_length - 1));
                            }
                        }
                        Iterator phoneName5 = phoneName3.iterator();
                        while (phoneName5.hasNext()) {
                            String phoneName6 = (String)phoneName5.next();
                            boolean isAdded = false;

                            if (isUpperCase(phoneName6)) {
                                Set set = cachedNameResults.keySet();
                                Iterator iter = set.iterator();
                                while (iter.hasNext()) {
                                    Object key = iter.next();
                                    OrderDetail contacts = (OrderDetail)cachedNameResults
                                            .get(key);
                                    String phonePinyin = contacts.getInitials();
                                    int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                            .toUpperCase().toCharArray(),
                                            phoneName6.toCharArray());
                                    if (pinyinPrefixAt >= 0) {
                                        existMap.put(contacts.getId(),
                                                contacts);
                                        OrderDetail newResult = (OrderDetail)contacts
                                                .clone();
                                        newResult.setName(newResult.getName()
                                                        .replaceAll("<font color='red'>",
                                                                ""));
                                        newResult
                                                .setName(newResult.getName()
                                                        .replaceAll("</font>",
                                                                ""));
                                        if (newResult.getName()
                                                .length() == phoneName
                                                .length()) {
                                            ToneMapper.mapLevelA(0, newResult);
                                        } else {
                                            ToneMapper.mapLevelA(
                                                        pinyinPrefixAt + 1,
                                                        newResult);
                                        }

                                        newResult.setHighlightedPinyin(highlightChars(phoneName6, "",newResult.getPinyin()));
                                        newResult.setName(highlightSpan(newResult.getOriginalName(), phoneName6,pinyinPrefixAt));
                                        Map map = new HashMap();
                                        map.put(newResult.getId(),
                                                newResult);
                                        result.add(map);
                                        str0.add(map);
                                        isAdded = true;
                                    }
                                }
                            } else {
                                Set set1 = cachedNameResults.keySet();
                                Iterator iter1 = set1.iterator();
                                while (iter1.hasNext()) {
                                    Object key1 = iter1.next();
                                    OrderDetail contact1 = (OrderDetail)cachedNameResults
                                            .get(key1);
                                    String phonename1 = contact1.getPinyin();
                                    int pinyinPrefixAt1 = KmpSearch.indexOf(
                                            phonename1.toCharArray(),
                                            phoneName6.toCharArray());
                                    if (pinyinPrefixAt1 >= 0
                                            && existMap
                                                    .get(key1) == null) {

                                        existMap.put(contact1.getId(),
                                                contact1);
                                        OrderDetail newResult = (OrderDetail)contact1
                                                .clone();
                                        newResult.setName(newResult.getName()
                                                        .replaceAll("<font color='red'>",
                                                                ""));
                                        newResult
                                                .setName(newResult.getName()
                                                        .replaceAll("</font>",
                                                                ""));
                                        ToneMapper.mapLevelB(pinyinPrefixAt1, newResult);
                                        newResult.setName(highlightChar(newResult.getName(), countSyllables(newResult.getPinyin()
                                                    .substring(0,pinyinPrefixAt1 + 1))));
                                        newResult
                                                .setHighlightedPinyin(highlightSpanWith(
                                                        newResult.getPinyin(),
                                                        "", pinyinPrefixAt1,
                                                        phoneName));
                                        Map map = new HashMap();
                                        map.put(newResult.getId(),
                                                newResult);
                                        result.add(map);
                                        str0.add(map);
                                        isAdded = true;
                                    }
                                }
                            }
                            if (!isAdded) {
                                phoneName4.add(phoneName6);
                            }
                        }
                        Iterator phoneName7 = phoneName4.iterator();
                        while (phoneName7.hasNext()) {
                            String phoneName8 = (String)(phoneName7.next());
                            phoneName3.remove(phoneName8);
                        }
                        cachedNameResults.clear();
                        cachedNameResults.putAll(existMap);
                        contentIndex.put(phoneName, phoneName3);
                    }
                    if (phoneName.length() > 2) {
                        result.clear();
                        existMap.clear();
                        List phoneName2 = new ArrayList();

                        if (contentIndex.get(phoneName.substring(0, phoneName.length() - 1)) != null) {
                            phoneName2 = (List)contentIndex.get(phoneName
                                            .substring(0, phoneName.length() - 1));
                        }

                        ArrayList phoneName3 = new ArrayList();
                        ArrayList phoneName4 = new ArrayList();
                        if (phoneName2 == null) {
                            phoneName2 = new ArrayList();
                        }
                        Iterator phoneNames = phoneName2.iterator();
                        while (phoneNames.hasNext()) {
                            String phoneName1 = (String)phoneNames.next();
                            phoneName3.add(phoneName1
                                    + phoneName
                                            .substring(phoneName_length - 1)
                                            .toUpperCase());
                            if (containsWord(lastWord(phoneName1).toLowerCase()
                                    + phoneName
                                            .substring(phoneName_length - 1))) {
                                phoneName3.add(phoneName1
                                        + phoneName
                                                .substring(phoneName_length - 1));
                            }
                        }
                        Iterator phoneName5 = phoneName3.iterator();
                        while (phoneName5.hasNext()) {
                            String phoneName6 = (String)phoneName5.next();
                            boolean isAdded = false;
                            if (isUpperCase(phoneName6)) {
                                Set set = cachedNameResults.keySet();
                                Iterator iter = set.iterator();
                                while (iter.hasNext()) {
                                    Object key = iter.next();
                                    OrderDetail contacts = (OrderDetail)cachedNameResults
                                            .get(key);
                                    String phonePinyin = contacts.getInitials();
                                    int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                            .toUpperCase().toCharArray(),
                                            phoneName6.toCharArray());
                                    if (pinyinPrefixAt >= 0) {
                                        existMap.put(contacts.getId(),
                                                contacts);
                                        OrderDetail newResult = (OrderDetail)contacts.clone();
                                        newResult
                                                .setName(newResult.getName()
                                                        .replaceAll("<font color='red'>",
                                                                ""));
                                        newResult
                                                .setName(newResult.getName()
                                                        .replaceAll("</font>",
                                                                ""));
                                        if (newResult.getName()
                                                .length() == phoneName
                                                .length()) {
                                            ToneMapper.mapLevelA(0, newResult);
                                        } else {
                                            ToneMapper.mapLevelA(
                                                        pinyinPrefixAt + 1,
                                                        newResult);
                                        }

                                        newResult
                                                .setHighlightedPinyin(highlightChars(
                                                        phoneName6, "",
                                                        newResult.getPinyin()));
                                        newResult.setName(highlightSpan(newResult.getOriginalName(), phoneName6,pinyinPrefixAt));
                                        Map map = new HashMap();
                                        map.put(newResult.getId(),
                                                newResult);
                                        result.add(map);
                                        str0.add(map);
                                        isAdded = true;
                                    }
                                }
                            } else {
                                String[] words = phoneName6.split("");
                                Set set = cachedNameResults.keySet();
                                Iterator iter = set.iterator();
                                while (iter.hasNext()) {
                                    Object key = iter.next();

                                    OrderDetail contact = (OrderDetail)cachedNameResults
                                            .get(key);
                                    if (existMap
                                            .get(key) != null) {
                                        continue;
                                    }
                                    OrderDetail newResult = (OrderDetail)contact.clone();
                                    newResult
                                            .setName(newResult
                                                    .getName()
                                                    .replaceAll("<font color='red'>",
                                                            ""));
                                    newResult
                                            .setName(newResult
                                                    .getName()
                                                    .replaceAll("</font>", ""));
                                    String phonePinyin = newResult
                                            .getPinyin();
                                    String nameText = newResult.getName();
                                    String spanAt2 = "";
                                    String spanAt = "";
                                    int num = 0;
                                    // 逐段匹配拼音，并累积名字与拼音的高亮片段
                                    for (int i1 = 0; i1 < words.length; i1++) {
                                        
                                        int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                                        .toCharArray(),
                                                 words[i1].toCharArray());
                                        if (pinyinPrefixAt < 0) {
                                            break;
                                        }

                                        if (words.length == 1) {
                                            ToneMapper.mapLevelB(pinyinPrefixAt, newResult);

                                        } else {
                                            if (phoneName
                                                    .length() == contact
                                                    .getPinyin()
                                                    .length()
                                                    && pinyinPrefixAt == 0) {
                                                ToneMapper.mapLevelB(pinyinPrefixAt, newResult);
                                            } else {
                                                if (i1 == 0) {
                                                    ToneMapper.mapLevelC(pinyinPrefixAt + 1, newResult);
                                                }
                                            }
                                        }
                                        if (i1 == words.length - 1) {
                                            existMap.put(contact.getId(),
                                                    contact);
                                            newResult
                                                    .setHighlightedPinyin(spanAt2
                                                            + highlightSpanOpt(
                                                                    phonePinyin,
                                                                    words[i1],
                                                                    pinyinPrefixAt, "", true));
                                            newResult
                                                    .setName(spanAt
                                                            + highlightSpanFlag(
                                                                    nameText, "", 0,true));
                                            Map map = new HashMap();
                                            map.put(contact.getId(),
                                                    newResult);
                                            result.add(map);
                                            str0.add(map);
                                            isAdded = true;
                                        } else {
                                            spanAt2 += highlightSpanOpt(
                                                    phonePinyin,
                                                    words[i1],
                                                    pinyinPrefixAt, "", false);
                                            phonePinyin = phonePinyin
                                                    .substring(words[i1].length()
                                                            + pinyinPrefixAt);
                                            if (i1 == 0) {
                                                String pinyinPrefix = contact.getPinyin().substring(0,pinyinPrefixAt);
                                                if (pinyinPrefixAt != 0){
                                                    num = pinyinPrefix.split("").length;
                                                }
                                                spanAt += highlightSpanFlag(
                                                        nameText, "", num + i1, false);
                                                nameText = nameText
                                                  .substring(num + i1 + 1);

                                            } else {
                                                spanAt += highlightSpanFlag(
                                                        nameText, "", 0,
                                                        false);
                                                nameText = nameText
                                                        .substring(1);
                                            }
                                        }
                                    }
                                }
                            }
                            if (!isAdded) {
                                phoneName4.add(phoneName6);
                            }
                        }

                        Iterator phoneName7 = phoneName4.iterator();
                        while (phoneName7.hasNext()) {
                            String phoneName8 = (String)(phoneName7.next());
                            phoneName3.remove(phoneName8);
                        }
                        cachedNameResults.clear();
                        cachedNameResults.putAll(existMap);
                        contentIndex.put(phoneName, phoneName3);
                    }
                    authorIndex.put(phoneName, str0);
                }
            }
            
            for (Object contactInfo : tertiaryList) {
                OrderDetail contacts = (OrderDetail)contactInfo;
                if (StringUtil.isBlank(contacts.getName())
                        && existMap.get(contacts.getId()) != null) {
                    continue;
                }
                int pinyinPrefixAt = KmpSearch.indexOf(contacts
                        .getName().toCharArray(), keyword
                        .toCharArray());
                if (pinyinPrefixAt >= 0) {
                    OrderDetail contacts1 = (OrderDetail)contacts.clone();
                    if (contacts.getName().length() == keyword
                            .length()) {
                        ToneMapper.mapLevelA(0, contacts1);
                    } else {
                        ToneMapper.mapLevelC(pinyinPrefixAt + 1, contacts1);
                    }
                    contacts1.setName(highlightAt(contacts.getName(),
                            keyword, pinyinPrefixAt));
                    Map map = new HashMap();
                    map.put(contacts1.getId(),
                            contacts1);
                    result.add(map);
                }
            }
        } else {
          cachedNameResults.clear();
          contentIndex.clear();
          authorIndex.clear();
          ArrayList str1 = new ArrayList();
          str1.add(keyword.toUpperCase());
          for (Object contactInfo : tertiaryList) {
              OrderDetail contactInfo1 = (OrderDetail)contactInfo;
                String lastName = null;
                String firstName = null;
                for (int i = 0; i < 2; i++) {
                    if (i == 0) {
                        lastName = contactInfo1.getInitials();
                        firstName = contactInfo1.getPinyin();
                    }
                    if (i == 1) {
                       if (StringUtil.isBlank(contactInfo1.getAltInitials())
                                    || recordCache.get(contactInfo1.getId()) != null) {
                                continue;
                       }
                       lastName = contactInfo1.getAltInitials();
                       firstName = contactInfo1.getAltPinyin();
                    }
                   int pinyinPrefixAt = KmpSearch.indexOf(firstName
                                    .toCharArray(),
                                    keyword.toUpperCase().toCharArray());
                    if (pinyinPrefixAt >= 0) {
                        cachedNameResults.put(
                                contactInfo1.getId(),
                                contactInfo1);
                        OrderDetail contacts1 = (OrderDetail)contactInfo1
                                .clone();
                        if (contacts1.getName().length() == keyword
                                .length()) {
                            ToneMapper.mapLevelA(0, contacts1);
                        } else {
                            ToneMapper.mapLevelA(pinyinPrefixAt + 1,
                                    contacts1);
                        }

                        contacts1.setHighlightedPinyin(highlightSpanWith(
                                        firstName, "", pinyinPrefixAt,
                                        keyword));

                        int spanAt = KmpSearch.indexOf(lastName
                                        .toCharArray(), keyword
                                        .toLowerCase().toCharArray());
                        if (spanAt >= 0) {
                            contacts1.setName(highlightSpan(contacts1.getOriginalName(), keyword,spanAt));
                        }
                        
                        Map map = new HashMap();
                        map.put(contactInfo1.getId(),contacts1);
                        result.add(map);
                    }
                }
            }
          contentIndex.put(keyword, str1);
          authorIndex.put(keyword, result);
        }
        return result;
    }
    
}

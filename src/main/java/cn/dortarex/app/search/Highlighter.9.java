package cn.dortarex.app.search;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.data.cache.cipher.PinyinConverter;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.util.StringUtil;
import cn.dortarex.model.bean.holder.OrderDetail;
import cn.dortarex.model.bean.holder.UserProfile;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds highlighted copies of searched records. The markup goes around the matched span of a
 * name, phone number or item. Each result is a one-entry Map from a key (the uid or title) to a
 * cloned record, so the shared source lists are never changed.
 */
public class Highlighter {

    /**
     * The opening and closing tags are inserted as plain text around the match. Overriding them
     * changes the markup of every result.
     */
    protected String highlightPrefix = "<font color='red'>";
    protected String closeTag = "</font>";
    private static String lastQuery;
    private boolean searching = false;

    List results = new ArrayList();
    LinkedHashMap cachedLetterResults = new LinkedHashMap(16, (float) 0.75, false);
    LinkedHashMap cache = new LinkedHashMap(16, (float) 0.75, false);
    LinkedHashMap cachedNameResults = new LinkedHashMap(16, (float) 0.75, false);
    HashMap prefixIndex = new HashMap();
    HashMap contentIndex = new HashMap();
    HashMap colorMap = new HashMap();
    HashMap history = new HashMap();
    HashMap authorIndex = new HashMap();

    /*在 index 处把 keyword 长度的文字标红，text 为空时返回 null*/
    public String highlightAt(String text, String keyword, int index) {
        String value = null;
        StringBuilder bud = new StringBuilder();
        // A null or empty text gives null, not "". Callers store that null straight into the
        // record's display field.
        if (text != null && text.length() > 0) {
            // With index 0 there is no leading part. A negative index throws from substring,
            // because the span is still cut at index. The caller must pass an index that lies
            // inside the text.
            if (index > 0) {
                bud.append(text.substring(0, index));
            }
            // The keyword must fit within the text from index onward. For example, "Zhang" with
            // keyword "an" at index 2 gives "Zh" + prefix + "an" + closeTag + "g".
            bud.append(highlightPrefix)
            .append(text.substring(index, index + keyword.length()))
            .append(closeTag)
            .append(text.substring(index + keyword.length()));
            value = bud.toString();
        }
        return value;
    }

    /*同上，但 index 为负时返回空串*/
    protected String markMatch(String text, String keyword, int index) {
        StringBuilder bud = new StringBuilder();
        // Any negative index skips both branches, so the result is "". Unlike highlightAt, null
        // text only fails when index is 0 or more.
        if (index == 0) {
            bud.append(highlightPrefix);
            bud.append(text.substring(0, keyword.length()));
            bud.append(closeTag);
            bud.append(text.substring(keyword.length(), text.length()));
        }
        if (index > 0) {
            bud.append(text.substring(0, index));
            bud.append(highlightPrefix);
            bud.append(text.substring(index, index + keyword.length()));
            bud.append(closeTag);
            bud.append(text.substring(index + keyword.length(), text.length()));
        }
        return bud.toString();
    }

    public boolean isUpperCase(String word) {
        // The whole word must be uppercase ASCII letters. An empty word gives false, because "+"
        // needs at least one character.
        Matcher matcher = Pattern.compile("[A-Z]+").matcher(word);
        return matcher.matches();
    }

    public int countWords(String text) {
        // Splits on single spaces only. "a  b" has two spaces and counts as 3, and "" counts as 1.
        String[] words = text.split(" ");
        return words.length;
    }

    /*从末尾取到最后一个大写字母为止的部分*/
    public String lastWord(String text) {
        char[] chars = text.toCharArray();
        StringBuilder bud = new StringBuilder();
        // Scans backward and keeps the characters up to and including the nearest uppercase
        // letter. For example, "getUserName" gives "Name". With no uppercase letter the whole text
        // is returned.
        for (int i = chars.length - 1; i >= 0; i--) {
            if (chars[i] >= 'A' && chars[i] <= 'Z') {
                bud.insert(0, chars[i]);
                break;
            }
            bud.insert(0, chars[i]);
        }
        return bud.toString();
    }

    /*在有序拼音表中二分查找，判断是否有以 letter 开头的拼音*/
    public boolean containsWord(String letter) {
        int start = 0;
        int end = PinyinConverter.pinyins.length - 1;
        boolean full = false;
        // The binary search is only correct if PinyinConverter.pinyins is sorted in ascending
        // String order.
        while (start <= end) {
            int mid = (end - start) / 2 + start;
            try {
                // letter is used as a regex, so characters such as "." or "*" change the match. A
                // true result means some probed entry starts with letter and then has only ASCII
                // letters.
                if (PinyinConverter.pinyins[mid].matches(letter + "[a-zA-Z]*"))
                    return true;
            } catch (Exception e) {
                return full;
            }
            // Entries that sort below letter lie to the right. An entry that only shares the
            // prefix sorts at or above letter, so the search moves left toward it.
            if (PinyinConverter.pinyins[mid].compareTo(letter) < 0) {
                start = mid + 1;
            } else {
                end = mid - 1;
            }
        }
        return full;
    }

    //按名字搜索联系人，结果为 uid -> 标红后的副本
    public List searchTitles(final String keyword) {
        // Works on the copy returned by getCopyOfList, and each hit is cloned again before it is
        // marked. Blank names are skipped, because highlightAt would return null for them.
        LinkedList<Contact> set = ECPApplication.getInstance().getCopyOfList();
        List matched = new ArrayList();
        for (final Contact contact : set) {
            if (StringUtil.isBlank(contact.getName())) {
                continue;
            }
            int compare = KmpSearch.indexOf(contact.getName().toCharArray(), keyword.toCharArray());
            if (compare >= 0) {
                final Contact con = (Contact) contact.clone();
                //完全匹配与局部匹配分别定级
                if (contact.getName().length() == keyword.length()) {
                    ToneMapper.mapLevelA(0, con);
                } else {
                    ToneMapper.mapLevelD(compare, con);
                }
                // Only the first occurrence found by KmpSearch is highlighted.
                con.setDisplayNameOnly(highlightAt(contact.getName(), keyword, compare));
                final String key = con.getUid();
                final Map pair = new HashMap();
                pair.put(key, con);
                matched.add(pair);
                continue;
            }
        }
        return matched;
    }

    public List searchNotes(final String keyword) {
        LinkedList<UserProfile> set = ECPApplication.getInstance().getSecondaryList();
        List matched = new ArrayList();
        for (final UserProfile contact : set) {
            if (StringUtil.isBlank(contact.getName())) {
                continue;
            }
            int compare = KmpSearch.indexOf(contact.getName().toCharArray(), keyword.toCharArray());
            if (compare >= 0) {
                final UserProfile con = (UserProfile) contact.clone();
                // Same flow as searchTitles, over getSecondaryList. The result is keyed by
                // getTitle rather than uid, and the highlight goes into the body.
                if (contact.getName().length() == keyword.length()) {
                    ToneMapper.mapLevelA(0, con);
                } else {
                    ToneMapper.mapLevelD(compare, con);
                }
                con.setBody(highlightAt(contact.getName(), keyword, compare));
                final String key = con.getTitle();
                final Map pair = new HashMap();
                pair.put(key,con);
                matched.add(pair);
            }
        }
        return matched;
    }

    public List searchTags(final String keyword) {
        LinkedList<OrderDetail> set = ECPApplication.getInstance().getTertiaryList();
        List matched = new ArrayList();
        for (final OrderDetail contact : set) {
            if (StringUtil.isBlank(contact.getName())) {
                continue;
            }

            int compare = KmpSearch.indexOf(contact.getName().toCharArray(), keyword.toCharArray());
            if (compare >= 0) {
                final OrderDetail con = (OrderDetail) contact.clone();
                // Same flow, over getTertiaryList. The highlight goes into the subject.
                if (contact.getName().length() == keyword.length()) {
                    ToneMapper.mapLevelA(0, con);
                } else {
                    ToneMapper.mapLevelD(compare, con);
                }
                con.setSubject(highlightAt(contact.getName(), keyword, compare));
                final String key = con.getTitle();
                final Map pair = new HashMap();
                pair.put(key,con);
                matched.add(pair);
            }
        }
        return matched;
    }

    /**
     * 按名字和电话号码搜索联系人，每处匹配各得一个副本。
     *
     * @param keyword
     * @return
     */
    public List searchPageContent(final String keyword) {
        LinkedList<Contact> set = ECPApplication.getInstance().getCopyOfList();
        List matched = new ArrayList();
        for (final Contact contact : set) {
            if (StringUtil.isBlank(contact.getName())) {
                continue;
            }

            int compare = KmpSearch.indexOf(contact.getName().toCharArray(), keyword.toCharArray());
            if (compare >= 0) {
                final Contact con = (Contact) contact.clone();
                // In this content search a partial name match uses mapLevelA(compare + 1). That
                // keeps partial matches distinct from the exact match at level 0.
                if (con.getName().length() == keyword.length()) {
                    ToneMapper.mapLevelA(0, con);
                } else {
                    ToneMapper.mapLevelA(compare + 1, con);
                }
                con.setDisplayName(highlightAt(con.getName(), keyword, compare));
                final String key = con.getUid();
                final Map pair = new HashMap();
                pair.put(key, con);
                matched.add(pair);
            }

            // A contact with a blank name is skipped before its phones are checked, so its numbers
            // are never searched.
            if (contact.getPhones() == null) {
                continue;
            }
            for (int j = 0; j < contact.getPhones().size(); j++) {

                int compare1 = KmpSearch.indexOf(contact.getPhones().get(j).toCharArray(), keyword.toCharArray());
                // Each matching phone adds its own clone. One contact can therefore appear several
                // times under the same uid: once for the name and once per phone.
                if (compare1 >= 0) {
                    final Contact con = (Contact) contact.clone();
                    if (contact.getPhones().get(j).length() == keyword.length()) {
                        // An exact phone match is ranked with -1, below the name's exact level of
                        // 0.
                        ToneMapper.mapLevelA(-1, con);
                    } else {
                        ToneMapper.mapLevelD(compare1, con);
                    }
                    // The clone's phone data is replaced with the highlighted form of phone j
                    // alone.
                    con.replacePhones(highlightAt(con.getPhones().get(j), keyword, compare1));
                    final String key = con.getUid();
                    final Map pair = new HashMap();
                    pair.put(key, con);
                    matched.add(pair);
                }
                continue;
            }
        }
        return matched;
    }

    public List searchNoteContent(final String keyword) {
        LinkedList<UserProfile> set = ECPApplication.getInstance().getSecondaryList();
        List matched = new ArrayList();
        for (final UserProfile contact : set) {
            if (StringUtil.isBlank(contact.getName())) {
                continue;
            }
            int compare = KmpSearch.indexOf(contact.getName().toCharArray(), keyword.toCharArray());
            if (compare >= 0) {
                final UserProfile con = (UserProfile) contact.clone();
                if (contact.getName().length() == keyword.length()) {
                    ToneMapper.mapLevelA(0, con);
                } else {
                    ToneMapper.mapLevelA(compare + 1, con);
                }
                con.setBody(highlightAt(con.getName(), keyword, compare));
                final String key = con.getTitle();
                final Map pair = new HashMap();
                pair.put(key,con);
                matched.add(pair);
            }

            // Items are searched the same way as phones. Each matching item yields a separate
            // clone whose tag holds the highlighted item.
            if (contact.getItems() == null) {
                continue;
            }
            for (int j = 0; j < contact.getItems().size(); j++) {
                int compare1 = KmpSearch.indexOf(contact.getItems().get(j).toCharArray(), keyword.toCharArray());
                if (compare1 >= 0) {
                    final UserProfile con = (UserProfile) contact.clone();
                    if (contact.getItems().get(j).length() == keyword.length()) {
                        ToneMapper.mapLevelA(-1, con);
                    } else {
                        ToneMapper.mapLevelD(compare1, con);
                    }
                    con.setTag(highlightAt(con.getItems().get(j), keyword, compare1));
                    final String key = con.getTitle();
                    final Map pair = new HashMap();
                    pair.put(key,con);
                    matched.add(pair);
                }
                continue;
            }
        }
        return matched;
    }

    public List searchTagContent(final String keyword) {
        LinkedList<OrderDetail> set = ECPApplication.getInstance().getTertiaryList();
        List matched = new ArrayList();
        for (final OrderDetail contact : set) {
            if (StringUtil.isBlank(contact.getName())) {
                continue;
            }

            int compare = KmpSearch.indexOf(contact.getName().toCharArray(), keyword.toCharArray());
            if (compare >= 0) {
                final OrderDetail con = (OrderDetail) contact.clone();
                if (con.getName().length() == keyword.length()) {
                    ToneMapper.mapLevelA(0, con);
                } else {
                    ToneMapper.mapLevelA(compare + 1, con);
                }
                con.setSubject(highlightAt(con.getName(), keyword, compare));
                final String key = con.getTitle();

                final Map pair = new HashMap();
                pair.put(key, con);
                matched.add(pair);

            }

            // The same name-then-items pass, applied to OrderDetail records.
            if (contact.getItems() == null) {
                continue;
            }
            for (int j = 0; j < contact.getItems().size(); j++) {
                int compare1 = KmpSearch.indexOf(contact.getItems().get(j).toCharArray(), keyword.toCharArray());
                if (compare1 >= 0) {
                    final OrderDetail con = (OrderDetail) contact.clone();
                    if (contact.getItems().get(j).length() == keyword.length()) {
                        ToneMapper.mapLevelA(-1, con);
                    } else {
                        ToneMapper.mapLevelD(compare1, con);
                    }
                    con.setTag(highlightAt(con.getItems().get(j), keyword, compare1));
                    final String key = con.getTitle();
                    final Map pair = new HashMap();
                    pair.put(key, con);
                    matched.add(pair);
                }
                continue;
            }
        }
        return matched;

    }


    /*等待开始信号后，按关键字首字符和搜索类型(0/1/2)执行搜索，结果并入 results*/
    private class SearchTask implements Runnable {

        private String keyword;

        private int position;

        private int endIndex;

        private CountDownLatch doneSignal;

        private CountDownLatch startSignal;

        private int searchType;

        public SearchTask(String keyword, int position, int endIndex, CountDownLatch startSignal,
                          CountDownLatch doneSignal, int searchType) {
            this.keyword = keyword;
            this.position = position;
            this.endIndex = endIndex;
            this.doneSignal = doneSignal;
            this.startSignal = startSignal;
            this.searchType = searchType;
        }

        @Override
        public void run() {
            try {
                // An interrupt while waiting skips the search. The finally block still counts down
                // doneSignal.
                startSignal.await();
                // Both -1 values mean a whole-list search chosen by the first character of the
                // keyword. Any other pair means a range search. keyword must not be empty, because
                // substring(0, 1) would throw.
                if ((position == -1) && (endIndex == -1)) {
                    if (isLetters(keyword.substring(0, 1))) {
                        keyword = lowerCase(keyword);
                        // searchType 0 means contacts, 1 means the secondary list and 2 means the
                        // tertiary list. Any other value adds nothing.
                        switch (searchType) {
                            case 0: {
                                // Several tasks may call addAll on the shared, unsynchronized
                                // results list.
                                results.addAll(searchPageLetters(keyword));
                                break;
                            }
                            case 1: {
                                results.addAll(searchNoteLetters(keyword));
                                break;
                            }
                            case 2: {
                                results.addAll(searchTagLetters(keyword));
                                break;
                            }
                        }
                    } else if (isDigits(keyword.substring(0, 1))) {
                        // searching is set only on the path that handles a leading digit.
                        searching = true;
                        switch (searchType) {
                            case 0: {
                                results.addAll(searchPageContent(keyword));
                                break;
                            }
                            case 1: {
                                results.addAll(searchNoteContent(keyword));
                                break;
                            }
                            case 2: {
                                results.addAll(searchTagContent(keyword));
                                break;
                            }
                        }
                    } else {
                        switch (searchType) {
                            case 0: {
                                results.addAll(searchTitles(keyword));
                                break;
                            }
                            case 1: {
                                results.addAll(searchNotes(keyword));
                                break;
                            }
                            case 2: {
                                results.addAll(searchTags(keyword));
                                break;
                            }
                        }
                    }
                } else {
                    switch (searchType) {
                        case 0: {
                            results.addAll(searchPageRange(keyword, position, endIndex));
                            break;
                        }
                        case 1: {
                            results.addAll(searchNoteRange(keyword, position, endIndex));
                            break;
                        }
                        case 2: {
                            results.addAll(searchTagRange(keyword, position, endIndex));
                            break;
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                doneSignal.countDown();
            }
        }
    }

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
            search(keyword, target, start, end);
        }
    }

    /*按结果记录的 flags 升序比较两个单元素 Map*/
    public class ResultComparator implements Comparator {

        public int compareMaps(Map ele1, Map ele2) {
            BaseRecord r1 = null;
            BaseRecord r2 = null;
            Set keys = ele1.keySet();
            Set keys2 = ele2.keySet();

            // The loop keeps the value of the last key. For the one-entry Maps built above, that
            // is the only record. A value that is not a BaseRecord leaves r1 null, and the flags
            // comparison then throws.
            for (Object key1 : keys) {
                try {
                    r1 = (BaseRecord) ele1.get(key1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (Object key : keys2) {
               try {
                   r2 = (BaseRecord) ele2.get(key);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }

            // The comparison uses the sign of the difference. Subtraction can overflow if the
            // flags values are far apart, which would reverse the order.
            if (r1.getFlags() - r2.getFlags() > 0)
                return 1;
            else if (r1.getFlags() - r2.getFlags() < 0)
                return -1;
            else
                return 0;
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareMaps((Map) arg0, (Map) arg1);
        }
    }
}

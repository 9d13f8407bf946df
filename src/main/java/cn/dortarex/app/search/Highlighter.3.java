package cn.dortarex.app.search;

import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.holder.UserProfile;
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

/**
 * Pinyin-aware search engine for matching contacts.
 *
 * <p>Results are maps from a contact key to a highlighted clone of the contact.</p>
 */
public class Highlighter {

    @SuppressWarnings({"unchecked", "rawtypes"})
    List cachedChineseResults = new ArrayList();

    @SuppressWarnings({"unchecked", "rawtypes"})
    LinkedHashMap cachedLetterResults = new LinkedHashMap(16, 0.75f, false);

    @SuppressWarnings({"unchecked", "rawtypes"})
    LinkedHashMap cache = new LinkedHashMap(16, 0.75f, false);

    @SuppressWarnings({"unchecked", "rawtypes"})
    LinkedHashMap cachedNameResults = new LinkedHashMap(16, 0.75f, false);

    @SuppressWarnings({"unchecked", "rawtypes"})
    HashMap prefixIndex = new HashMap();

    @SuppressWarnings({"unchecked", "rawtypes"})
    HashMap history = new HashMap();

    private static String lastQuery;

    private boolean searching = false;

    protected String highlightStartTag = "<font color='red'>";

    /**
     * Searches the contacts for the keyword, reusing the cached candidates and
     * results of shorter prefixes where possible.
     */
    @SuppressWarnings("unchecked")
    protected List collectMatches(String keyword, int lastIndex, int startPos) {
        LinkedList<UserProfile> contactList = ECPApplication.getInstance().getSecondaryList();
        List identifiedResults = new ArrayList();
        LinkedHashMap currentResult = new LinkedHashMap(10, 0.75f, false);
        if (!StringUtil.isBlank(keyword)) {
            int keywordLength = keyword.length();
            if (keyword.length() < 2) {
                cache.clear();
                prefixIndex.clear();
                history.clear();
                ArrayList smsHistory = new ArrayList();
                smsHistory.add(keyword);
                for (UserProfile stranger : contactList) {
                    String bodyCategory = "";
                    for (int i = 0; i < 2; i++) {
                        if (i == 0) {
                            bodyCategory = stranger.getExtraPinyin();
                        }
                        if (i == 1) {
                            if (StringUtil.isBlank(stranger.getPinyinRemark()) || cache.get(stranger.getSender()) != null) {
                                continue;
                            }
                            bodyCategory = stranger.getPinyinRemark();
                        }
                        int matchedPositionft = KmpSearch.indexOf(bodyCategory.toCharArray(), keyword.toCharArray());
                        if (matchedPositionft >= 0) {
                            cache.put(stranger.getSender(), stranger);
                            UserProfile lbsStranger = (UserProfile) stranger.clone();
                            if (lbsStranger.getBody().length() == 1) {
                                toneMapper.mapLevelA(0, lbsStranger);
                            } else {
                                toneMapper.mapLevelA(matchedPositionft + 1, lbsStranger);
                            }
                            ArrayList treshHashMap = null;
                            if (lbsStranger.getCategory().length() != lbsStranger.getCreateTime().length()
                                    && lbsStranger.getProvince().length() != lbsStranger.getCreateTime().length()) {
                                if (i == 0) {
                                    treshHashMap = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().convert(lbsStranger.getCategory(), false);
                                } else {
                                    treshHashMap = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().convert(lbsStranger.getCategory(), true);
                                }
                                lbsStranger.setBody(highlightSegments(treshHashMap, keyword, matchedPositionft));
                                lbsStranger.setHighlight(highlightSegments2(treshHashMap, keyword, matchedPositionft));
                            } else {
                                if (i == 0) {
                                    try {
                                        lbsStranger.setHighlight(highlightWord(lbsStranger.getProvince(), keyword, matchedPositionft));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        lbsStranger.setHighlight(highlightWord(lbsStranger.getStatus(), keyword, matchedPositionft));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                lbsStranger.setBody(highlightSpan(lbsStranger.getCategory(), keyword, matchedPositionft));
                            }
                            HashMap map = new HashMap();
                            map.put(stranger.getSender(), lbsStranger);
                            identifiedResults.add(map);
                        }
                    }
                }
                prefixIndex.put(keyword, smsHistory);
                history.put(keyword, identifiedResults);
            }
            if (keyword.length() > 1 && startPos == 0 && lastQuery != null && lastIndex >= lastQuery.length() - 1) {
                identifiedResults = (List) history.get(keyword);
                if (identifiedResults != null) {
                    for (int i = 0; i < identifiedResults.size(); i++) {
                        Map map = (Map) identifiedResults.get(i);
                        for (Object key : map.keySet()) {
                            cache.put(key, map.get(key));
                        }
                    }
                } else {
                    if (keyword.length() != lastIndex) {
                        identifiedResults = new ArrayList();
                    } else {
                        identifiedResults = new ArrayList();
                    }
                }
            } else if (keyword.length() >= 2 && keyword.length() == lastIndex + 1 && keyword.length() > lastQuery.length()) {
                List numcur = (List) prefixIndex.get(keyword.substring(0, keyword.length() - 1));
                if (numcur == null) {
                    numcur = new ArrayList();
                }
                ArrayList shouldSelect = new ArrayList();
                ArrayList nextSelect = new ArrayList();
                for (Object phonePrefix : numcur) {
                    shouldSelect.add(phonePrefix + " " + keyword.substring(keywordLength - 1));
                    shouldSelect.add(phonePrefix + keyword.substring(keywordLength - 1));
                }
                for (Object phone : shouldSelect) {
                    boolean flag = false;
                    if (countWords((String) phone) == keyword.length()) {
                        for (Object o : cache.keySet()) {
                            UserProfile user = (UserProfile) cache.get(o);
                            user.setBody(user.getCategory().replaceAll("<font color='red'>", ""));
                            user.setBody(user.getCategory().replaceAll("</font>", ""));
                            String finalPingyin = ((String) phone).replaceAll(" ", "");
                            String bodyCategory = "";
                            for (int i = 0; i < 2; i++) {
                                if (i == 0) {
                                    bodyCategory = user.getExtraPinyin();
                                }
                                if (i == 1) {
                                    if (StringUtil.isBlank(user.getPinyinRemark()) || currentResult.get(user.getHighlightKey()) != null) {
                                        continue;
                                    }
                                    bodyCategory = user.getPinyinRemark();
                                }
                                int matchedPosition = KmpSearch.indexOf(bodyCategory.toCharArray(), finalPingyin.toCharArray());
                                if (matchedPosition >= 0) {
                                    currentResult.put(user.getHighlightKey(), user);
                                    UserProfile lbsUser = (UserProfile) user.clone();
                                    if (lbsUser.getBody().length() == keyword.length()) {
                                        toneMapper.mapLevelA(0, lbsUser);
                                    } else {
                                        toneMapper.mapLevelA(matchedPosition + 1, lbsUser);
                                    }
                                    ArrayList threshBag = null;
                                    if (lbsUser.getCategory().length() != lbsUser.getCreateTime().length()
                                            && lbsUser.getProvince().length() != lbsUser.getCreateTime().length()) {
                                        if (i == 0) {
                                            threshBag = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().convert(lbsUser.getCategory(), false);
                                        } else {
                                            threshBag = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().convert(lbsUser.getCategory(), true);
                                        }
                                        lbsUser.setBody(highlightSegments((ArrayList) threshBag, keyword, matchedPosition));
                                        lbsUser.setHighlight(highlightSegments2((ArrayList) threshBag, keyword, matchedPosition));
                                    } else {
                                        try {
                                            if (lbsUser.getProvince().length() == lbsUser.getCreateTime().length()) {
                                                if (matchedPosition == 0) {
                                                    lbsUser.setHighlight(highlight2(lbsUser.getProvince(), finalPingyin, matchedPosition));
                                                } else {
                                                    continue;
                                                }
                                            } else {
                                                if (i == 0) {
                                                    lbsUser.setHighlight(highlight(lbsUser.getProvince(), finalPingyin, matchedPosition));
                                                } else {
                                                    lbsUser.setHighlight(highlight(lbsUser.getStatus(), finalPingyin, matchedPosition));
                                                }
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        if (lbsUser.getProvince().length() == lbsUser.getCreateTime().length()) {
                                            if (matchedPosition == 0) {
                                                lbsUser.setBody(highlight2(lbsUser.getBody(), finalPingyin, matchedPosition));
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            lbsUser.setBody(highlightSpan(lbsUser.getCategory(), finalPingyin, matchedPosition));
                                        }
                                    }
                                    HashMap map = new HashMap();
                                    map.put(user.getHighlightKey(), lbsUser);
                                    identifiedResults.add(map);
                                    flag = true;
                                }
                            }
                        }
                    } else {
                        // The candidate is split into syllables that are matched one after another
                        String[] parts = ((String) phone).split(" ");
                        for (Object o : cache.keySet()) {
                            UserProfile user = (UserProfile) cache.get(o);
                            if (currentResult.get(o) != null) {
                                flag = true;
                                continue;
                            }
                            UserProfile lbsUser = (UserProfile) user.clone();
                            lbsUser.setBody(lbsUser.getCategory().replaceAll("<font color='red'>", ""));
                            lbsUser.setBody(lbsUser.getCategory().replaceAll("</font>", ""));
                            for (int i = 0; i < 2; i++) {
                                String pinyin = lbsUser.getProvince();
                                String display = lbsUser.getCategory();
                                String highlightPrefix = "";
                                String bodyPrefix = "";
                                String spacedPinyin = lbsUser.getPinyinWords();
                                String joinedPinyin = rejoinSegments(pinyin, lbsUser.getPinyinWords().split(" "));
                                if (i == 1) {
                                    if (StringUtil.isBlank(user.getRemarkPinyinWords())) {
                                        continue;
                                    }
                                    String remarkPinyin = lbsUser.getStatus();
                                    spacedPinyin = lbsUser.getRemarkPinyinWords();
                                    joinedPinyin = rejoinSegments(remarkPinyin, lbsUser.getRemarkPinyinWords().split(" "));
                                }
                                int wordOffset = 0;
                                for (int partIndex = 0; partIndex < parts.length; partIndex++) {
                                    String part;
                                    int matchedPosition;
                                    if (partIndex == 0) {
                                        part = parts[partIndex];
                                        matchedPosition = KmpSearch.indexOf(spacedPinyin.toCharArray(), part.toCharArray());
                                        if (matchedPosition < 0 || matchedPosition >= 1) {
                                            part = "" + parts[partIndex];
                                            matchedPosition = KmpSearch.indexOf(spacedPinyin.toCharArray(), part.toCharArray());
                                        }
                                    } else {
                                        part = "" + parts[partIndex];
                                        matchedPosition = KmpSearch.indexOf(spacedPinyin.toCharArray(), part.toCharArray());
                                    }
                                    if (matchedPosition < 0 || partIndex >= 1 && spacedPinyin.substring(0, matchedPosition).split(" ").length >= 2) {
                                        break;
                                    }
                                    if (parts.length == 1) {
                                        if (keyword.length() == lbsUser.getProvince().length() && i == 0) {
                                            toneMapper.mapLevelA(0, lbsUser);
                                        } else if (keyword.length() == lbsUser.getStatus().length() && i == 1) {
                                            toneMapper.mapLevelA(0, lbsUser);
                                        } else {
                                            toneMapper.mapLevelB(matchedPosition + 1, lbsUser);
                                        }
                                    } else if (keyword.length() == user.getProvince().length() && matchedPosition == 0 && i == 0) {
                                        toneMapper.mapLevelA(0, lbsUser);
                                    } else if (keyword.length() == user.getStatus().length() && matchedPosition == 0 && i == 1) {
                                        toneMapper.mapLevelA(0, lbsUser);
                                    } else if (partIndex == 0) {
                                        toneMapper.mapLevelC(matchedPosition + 1, lbsUser);
                                    }
                                    if (lbsUser.getCategory().length() != lbsUser.getCreateTime().length()
                                            && lbsUser.getProvince().length() != lbsUser.getCreateTime().length()) {
                                        if (partIndex == parts.length - 1) {
                                            if (currentResult.get(o) != null) {
                                                flag = true;
                                            } else {
                                                currentResult.put(lbsUser.getSender(), lbsUser);
                                                ArrayList segments;
                                                if (i == 0) {
                                                    segments = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().convert(lbsUser.getCategory(), false);
                                                } else {
                                                    segments = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().convert(lbsUser.getCategory(), true);
                                                }
                                                int remainingSpaces = countSpaces(spacedPinyin.substring(part.length() + matchedPosition, spacedPinyin.length()));
                                                int segmentIndex;
                                                if (partIndex == 0 && matchedPosition == 0) {
                                                    segmentIndex = 0;
                                                } else {
                                                    segmentIndex = lbsUser.getPinyinWords().split(" ").length - remainingSpaces - 1;
                                                }
                                                lbsUser.setBody(highlightSegmentsBySpans(segments, parts, segmentIndex));
                                                lbsUser.setHighlight(highlightSegmentsByParts(segments, parts, segmentIndex));
                                                HashMap map = new HashMap();
                                                map.put(lbsUser.getHighlightKey(), lbsUser);
                                                identifiedResults.add(map);
                                                flag = true;
                                            }
                                        } else {
                                            spacedPinyin = spacedPinyin.substring(part.length() + matchedPosition);
                                        }
                                    } else if (partIndex == parts.length - 1) {
                                        if (currentResult.get(o) != null) {
                                            flag = true;
                                        } else {
                                            currentResult.put(user.getHighlightKey(), user);
                                            try {
                                                lbsUser.setHighlight(highlightPrefix
                                                        + highlightSpanTrimmed(joinedPinyin, part, matchedPosition, "", true, partIndex));
                                                if (partIndex == 0 && matchedPosition > 0) {
                                                    String prefix = i == 0 ? user.getPinyinWords().substring(0, matchedPosition)
                                                            : user.getRemarkPinyinWords().substring(0, matchedPosition);
                                                    if (matchedPosition != 0) {
                                                        wordOffset = prefix.split(" ").length;
                                                    }
                                                    if (lbsUser.getCategory().length() == lbsUser.getProvince().length()) {
                                                        lbsUser.setBody(lbsUser.getDisplayName());
                                                    } else {
                                                        bodyPrefix = bodyPrefix + highlightSpanFlag(display, "", wordOffset + partIndex, false);
                                                        lbsUser.setBody(bodyPrefix + display.substring(wordOffset + partIndex + 1));
                                                    }
                                                } else if (lbsUser.getCategory().length() == lbsUser.getProvince().length()) {
                                                    lbsUser.setBody(lbsUser.getDisplayName());
                                                } else {
                                                    lbsUser.setBody(bodyPrefix + highlightSpanFlag(display, "", 0, true));
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            HashMap map = new HashMap();
                                            map.put(user.getHighlightKey(), lbsUser);
                                            identifiedResults.add(map);
                                            flag = true;
                                        }
                                    } else {
                                        try {
                                            highlightPrefix = highlightPrefix
                                                    + highlightSpanTrimmed(joinedPinyin, part, matchedPosition, "", false, partIndex);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        spacedPinyin = spacedPinyin.substring(part.length() + matchedPosition);
                                        joinedPinyin = joinedPinyin.substring(part.length() + matchedPosition);
                                        if (partIndex == 0) {
                                            String prefix = i == 0 ? user.getPinyinWords().substring(0, matchedPosition)
                                                    : user.getRemarkPinyinWords().substring(0, matchedPosition);
                                            if (matchedPosition != 0) {
                                                wordOffset = prefix.split(" ").length;
                                            }
                                            bodyPrefix = bodyPrefix + highlightSpanFlag(display, "", wordOffset + partIndex, false);
                                            display = display.substring(wordOffset + partIndex + 1);
                                        } else {
                                            bodyPrefix = bodyPrefix + highlightSpanFlag(display, "", 0, false);
                                            display = display.substring(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!flag) {
                        nextSelect.add(phone);
                    }
                }
                for (Object aNextSelect : nextSelect) {
                    shouldSelect.remove(aNextSelect);
                }
                cache.clear();
                cache.putAll(currentResult);
                prefixIndex.put(keyword, shouldSelect);
                history.put(keyword, identifiedResults);
            } else if (keyword.length() != lastIndex + 1 || (lastQuery != null && lastQuery.length() > keyword.length())) {
                for (
                        int j = 0;
                        j < keyword.length() - lastIndex;
                        j++) {
                    identifiedResults.clear();
                    currentResult.clear();
                    List currentResultList = new ArrayList();
                    if (lastIndex == 0 && j == 0) {
                        ArrayList shouldSelect = new ArrayList();
                        shouldSelect.add(keyword.substring(0, lastIndex + 1));
                        for (UserProfile user : contactList) {
                            String finalPingyin = keyword.substring(0, lastIndex + 1);
                            int matchedPosition = KmpSearch.indexOf(user.getExtraPinyin().toCharArray(), finalPingyin.toCharArray());
                            if (matchedPosition >= 0) {
                                cache.put(user.getHighlightKey(), user);
                                UserProfile lbsUser = (UserProfile) user.clone();
                                if (lbsUser.getCategory().length() == keyword.length()) {
                                    toneMapper.mapLevelA(0, lbsUser);
                                } else {
                                    toneMapper.mapLevelA(matchedPosition + 1, lbsUser);
                                }
                                try {
                                    lbsUser.setHighlight(highlightWord(lbsUser.getProvince(), finalPingyin, matchedPosition));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                lbsUser.setBody(highlightSpan(lbsUser.getCategory(), finalPingyin, matchedPosition));
                                HashMap map = new HashMap();
                                map.put(user.getHighlightKey(), lbsUser);
                                identifiedResults.add(map);
                                currentResultList.add(map);
                            }
                        }
                        prefixIndex.put(keyword.substring(0, lastIndex + j + 1), shouldSelect);
                        history.put(keyword.substring(0, lastIndex + j + 1), identifiedResults);
                    } else {
                        List numcur = (List) history.get(keyword.substring(0, lastIndex + j));
                        if (numcur == null) {
                            numcur = new ArrayList();
                        }
                        List lookupResults = (List) prefixIndex.get(keyword.substring(0, lastIndex + j));
                        if (lookupResults == null) {
                            lookupResults = new ArrayList();
                        }
                        ArrayList shouldSelect = new ArrayList();
                        ArrayList nextSelect = new ArrayList();
                        for (Object o : lookupResults) {
                            shouldSelect.add(o + " " + keyword.substring(lastIndex + j, lastIndex + 1 + j));
                            shouldSelect.add(o + "" + keyword.substring(lastIndex + j, lastIndex + 1 + j));
                        }
                        for (Object o : shouldSelect) {
                            boolean flag = false;
                            if (countWords((String) o) == lastIndex + j + 1) {
                                for (int k = 0; k < numcur.size(); k++) {
                                    Map map = (Map) numcur.get(k);
                                    UserProfile user = null;
                                    for (Object o1 : map.keySet()) {
                                        user = (UserProfile) map.get(o1);
                                    }
                                    UserProfile lbsUser = (UserProfile) user.clone();
                                    lbsUser.setBody(lbsUser.getCategory().replaceAll("<font color='red'>", ""));
                                    lbsUser.setBody(lbsUser.getCategory().replaceAll("</font>", ""));
                                    String finalPingyin = ((String) o).replaceAll(" ", "");
                                    int matchedPosition = KmpSearch.indexOf(user.getExtraPinyin().toCharArray(), finalPingyin.toCharArray());
                                    if (matchedPosition >= 0) {
                                        currentResult.put(lbsUser.getHighlightKey(), lbsUser);
                                        if (lbsUser.getCategory().length() == keyword.length()) {
                                            toneMapper.mapLevelA(0, lbsUser);
                                        } else {
                                            toneMapper.mapLevelA(matchedPosition + 1, lbsUser);
                                        }
                                        try {
                                            if (lbsUser.getProvince().length() == lbsUser.getCreateTime().length()) {
                                                if (matchedPosition == 0) {
                                                    lbsUser.setHighlight(highlight2(lbsUser.getProvince(), finalPingyin, matchedPosition));
                                                } else {
                                                    continue;
                                                }
                                            } else {
                                                lbsUser.setHighlight(highlight(lbsUser.getProvince(), finalPingyin, matchedPosition));
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        lbsUser.setBody(user.getBody().replace("<font color='red'>", "").replace("</font>", ""));
                                        if (lbsUser.getProvince().length() == lbsUser.getCreateTime().length()) {
                                            if (matchedPosition == 0) {
                                                lbsUser.setBody(highlight2(lbsUser.getBody(), finalPingyin, matchedPosition));
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            lbsUser.setBody(highlightSpan(lbsUser.getBody(), finalPingyin, matchedPosition));
                                        }
                                        HashMap map2 = new HashMap();
                                        map2.put(user.getHighlightKey(), lbsUser);
                                        identifiedResults.add(map2);
                                        currentResultList.add(map2);
                                        flag = true;
                                    }
                                }
                            } else {
                                // The candidate is split into syllables that are matched one after another
                                String[] parts = ((String) o).split(" ");
                                for (int k = 0; k < numcur.size(); k++) {
                                    Map map = (Map) numcur.get(k);
                                    Iterator iterator = map.keySet().iterator();
                                    String key = null;
                                    UserProfile user = null;
                                    while (iterator.hasNext()) {
                                        key = (String) iterator.next();
                                        user = (UserProfile) map.get(key);
                                    }
                                    if (currentResult.get(key) == null) {
                                        UserProfile lbsUser = (UserProfile) user.clone();
                                        lbsUser.setBody(lbsUser.getCategory().replaceAll("<font color='red'>", ""));
                                        lbsUser.setBody(lbsUser.getCategory().replaceAll("</font>", ""));
                                        String pinyin = lbsUser.getProvince();
                                        String display = lbsUser.getCategory();
                                        String highlightPrefix = "";
                                        String bodyPrefix = "";
                                        String spacedPinyin = lbsUser.getPinyinWords();
                                        String joinedPinyin = rejoinSegments(pinyin, lbsUser.getPinyinWords().split(" "));
                                        int wordOffset = 0;
                                        for (int partIndex = 0; partIndex < parts.length; partIndex++) {
                                            String part;
                                            int matchedPosition;
                                            if (partIndex == 0) {
                                                part = parts[partIndex];
                                                matchedPosition = KmpSearch.indexOf(spacedPinyin.toCharArray(), part.toCharArray());
                                                if (matchedPosition < 0 || matchedPosition >= 1) {
                                                    part = "" + parts[partIndex];
                                                    matchedPosition = KmpSearch.indexOf(spacedPinyin.toCharArray(), part.toCharArray());
                                                }
                                            } else {
                                                part = "" + parts[partIndex];
                                                matchedPosition = KmpSearch.indexOf(spacedPinyin.toCharArray(), part.toCharArray());
                                            }
                                            if (matchedPosition < 0) {
                                                break;
                                            }
                                            if (partIndex >= 1 && spacedPinyin.substring(0, matchedPosition).split(" ").length >= 2) {
                                                break;
                                            }
                                            if (parts.length == 1) {
                                                if (keyword.substring(0, lastIndex + j + 1).length() == lbsUser.getProvince().length()) {
                                                    toneMapper.mapLevelB(0, lbsUser);
                                                } else {
                                                    toneMapper.mapLevelB(matchedPosition + 1, lbsUser);
                                                }
                                            } else if (keyword.length() == user.getProvince().length() && matchedPosition == 0) {
                                                toneMapper.mapLevelB(0, lbsUser);
                                            } else if (partIndex == 0) {
                                                toneMapper.mapLevelC(matchedPosition + 1, lbsUser);
                                            }
                                            if (lbsUser.getCategory().length() != lbsUser.getCreateTime().length()
                                                    && lbsUser.getProvince().length() != lbsUser.getCreateTime().length()) {
                                                if (partIndex == parts.length - 1) {
                                                    if (currentResult.get(key) != null) {
                                                        flag = true;
                                                    } else {
                                                        currentResult.put(lbsUser.getSender(), lbsUser);
                                                        ArrayList segments = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().convert(lbsUser.getCategory(), false);
                                                        int remainingSpaces = countSpaces(spacedPinyin.substring(part.length() + matchedPosition, spacedPinyin.length()));
                                                        int segmentIndex;
                                                        if (partIndex == 0 && matchedPosition == 0) {
                                                            segmentIndex = 0;
                                                        } else {
                                                            segmentIndex = lbsUser.getPinyinWords().split(" ").length - remainingSpaces - 1;
                                                        }
                                                        lbsUser.setBody(highlightSegmentsBySpans(segments, parts, segmentIndex));
                                                        lbsUser.setHighlight(highlightSegmentsByParts(segments, parts, segmentIndex));
                                                        HashMap map2 = new HashMap();
                                                        map2.put(lbsUser.getHighlightKey(), lbsUser);
                                                        identifiedResults.add(map2);
                                                        flag = true;
                                                    }
                                                } else {
                                                    spacedPinyin = spacedPinyin.substring(part.length() + matchedPosition);
                                                }
                                            } else if (partIndex == parts.length - 1) {
                                                if (currentResult.get(key) != null) {
                                                    flag = true;
                                                } else {
                                                    currentResult.put(user.getHighlightKey(), user);
                                                    try {
                                                        lbsUser.setHighlight(highlightPrefix
                                                                + highlightSpanTrimmed(joinedPinyin, part, matchedPosition, "", true, partIndex));
                                                        if (lbsUser.getCategory().length() == lbsUser.getProvince().length()) {
                                                            lbsUser.setBody(lbsUser.getDisplayName());
                                                        } else {
                                                            lbsUser.setBody(bodyPrefix + highlightSpanFlag(display, "", 0, true));
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    HashMap map2 = new HashMap();
                                                    map2.put(user.getHighlightKey(), lbsUser);
                                                    identifiedResults.add(map2);
                                                    currentResultList.add(map2);
                                                    flag = true;
                                                }
                                            } else {
                                                try {
                                                    highlightPrefix = highlightPrefix
                                                            + highlightSpanTrimmed(joinedPinyin, part, matchedPosition, "", false, partIndex);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                spacedPinyin = spacedPinyin.substring(part.length() + matchedPosition);
                                                joinedPinyin = joinedPinyin.substring(part.length() + matchedPosition);
                                                if (partIndex == 0) {
                                                    String prefix = user.getPinyinWords().substring(0, matchedPosition);
                                                    if (matchedPosition != 0) {
                                                        wordOffset = prefix.split(" ").length;
                                                    }
                                                    bodyPrefix = bodyPrefix + highlightSpanFlag(display, "", wordOffset + partIndex, false);
                                                    display = display.substring(wordOffset + partIndex + 1);
                                                } else {
                                                    bodyPrefix = bodyPrefix + highlightSpanFlag(display, "", 0, false);
                                                    display = display.substring(1);
                                                }
                                            }
                                        }
                                    } else {
                                        flag = true;
                                    }
                                }
                            }
                            if (!flag) {
                                nextSelect.add(o);
                            }
                        }
                        for (Object aNextSelect : nextSelect) {
                            shouldSelect.remove(aNextSelect);
                        }
                        cache.clear();
                        cache.putAll(currentResult);
                        history.put(keyword.substring(0, lastIndex + j + 1), currentResultList);
                        prefixIndex.put(keyword.substring(0, lastIndex + j + 1), shouldSelect);
                    }
                }
            }

            for (UserProfile user : contactList) {
                if (cache.get(user.getHighlightKey()) == null && user.getTitleList() != null) {
                    for (int k = 0; k < user.getTitleList().size(); k++) {
                        int matchedPosition2 = KmpSearch.indexOf(((String) user.getTitleList().get(k)).toCharArray(), keyword.toCharArray());
                        if (matchedPosition2 >= 0) {
                            UserProfile lbsUser = (UserProfile) user.clone();
                            if (keyword.length() == ((String) lbsUser.getTitleList().get(k)).length() && matchedPosition2 == 0) {
                                toneMapper.mapLevelA(-1, lbsUser);
                            } else {
                                toneMapper.mapLevelD(matchedPosition2, lbsUser);
                            }
                            lbsUser.setTag(highlightAt((String) lbsUser.getTitleList().get(k), keyword, matchedPosition2));
                            Map map = new HashMap();
                            map.put(lbsUser.getHighlightKey(), lbsUser);
                            identifiedResults.add(map);
                        }
                    }
                }
            }
        } else {
            history.clear();
        }
        return identifiedResults;
    }

    /**
     * Runnable that runs {@link #search(String, SearchListener, int, int)} with the given arguments.
     */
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
    public class ResultComparator implements Comparator {

        public int compareMaps(Map map1, Map map2) {
            BaseRecord record1 = null;
            BaseRecord record2 = null;
            for (String key : (Set<String>) map1.keySet()) {
                try {
                    record2 = (BaseRecord) map1.get(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (String key : (Set<String>) map2.keySet()) {
                try {
                    record1 = (BaseRecord) map2.get(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return record2.getFlags()-record1.getFlags()>0?1:record2.getFlags()-record1.getFlags()<0?-1:0;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareMaps((Map) o1, (Map) o2);
        }
    }
}

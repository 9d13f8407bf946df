package cn.dortarex.app.search;

import android.annotation.SuppressLint;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.data.cache.cipher.PinyinConverter;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <b>类描述：</b>高亮显示匹配的字符<br/>
 */
public class Highlighter {

	private static String lastQuery;
	private boolean searching = false;

	protected String highlightPrefix = "<font color='red'>";
	List results = new ArrayList();
	LinkedHashMap cachedLetterResults = new LinkedHashMap(16, 0.75f, false);
	LinkedHashMap cache = new LinkedHashMap(16, 0.75f, false);
	LinkedHashMap cachedNameResults = new LinkedHashMap(16, 0.75f, false);
	HashMap indexMap = new HashMap();
	HashMap colorMap = new HashMap();

	/**
	 * Orders result entries by the flags of the record each entry holds.
	 */
	public class ResultComparator
			implements Comparator {

		public int compareMaps(Map paramMap1, Map paramMap2) {

			BaseRecord localContact2 = null;
			BaseRecord localContact1 = null;

			for (Object key : paramMap1.keySet()) {
				try {
					localContact1 = (BaseRecord) paramMap1.get(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			for (Object key : paramMap2.keySet()) {
				try {
					localContact2 = (BaseRecord) paramMap2.get(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return localContact1.getFlags() - localContact2.getFlags() > 0 ? 1: (localContact1.getFlags() - localContact2.getFlags() < 0 ? -1: 0);
		}

		@Override
		public int compare(Object paramObject1, Object paramObject2) {
			return compareMaps((Map) paramObject1, (Map) paramObject2);
		}
	}

	/**
	 * Matches the keyword against the contact list. When the keyword extends or
	 * shortens the previous query, the cached matches and key combinations of
	 * the shorter keywords are reused.
	 */
	@SuppressLint("DefaultLocale")
	protected List search(String keyword) {
		LinkedList contacts = ECPApplication.getInstance().getCopyOfList();
		List matches = new ArrayList();
		LinkedHashMap matched = new LinkedHashMap(16, 0.75f, false);
		int length = keyword.length();
		if (StringUtil.isBlank(keyword)) {
			colorMap.clear();
		} else if (keyword.length() > 1) {
			String prefix = keyword.substring(0, keyword.length() - 1);
			if (prefix != null && lastQuery != null && (lastQuery.equals(prefix) || keyword.length() < lastQuery.length())) {
				if (keyword.length() < lastQuery.length()) {
					if (colorMap.get(keyword) != null) {
						matches.addAll((Collection) colorMap.get(keyword));
						cachedLetterResults.clear();
						for (int i = 0; i < matches.size(); i++) {
							cachedLetterResults.putAll((Map) matches.get(i));
						}
					}
					for (Contact contact : (LinkedList<Contact>) contacts) {
						if (StringUtil.isBlank(contact.getName()) && matched.get(contact.getId()) != null) {
							continue;
						}
						int index = KmpSearch.indexOf(contact.getName().toCharArray(), keyword.toCharArray());
						if (index >= 0) {
							Contact copy = (Contact) contact.clone();
							if (contact.getName().length() == keyword.length()) {
								ToneMapper.mapLevelA(0, copy);
							} else {
								ToneMapper.mapLevelC(index + 1, copy);
							}
							copy.setDisplayNameOnly(highlightAt(copy.getName(), keyword, index));
							Map entry = new HashMap();
							entry.put(copy.getId(), copy);
							matches.add(entry);
						}
					}
					return matches;
				}
				if (keyword.length() == 2) {
					List previousKeys = (List) indexMap.get(keyword.substring(0, keyword.length() - 1));
					ArrayList keys = new ArrayList();
					ArrayList unmatchedKeys = new ArrayList();
					for (String key : (List<String>) (previousKeys == null ? new ArrayList() : previousKeys)) {
						keys.add(key + keyword.substring(length - 1).toUpperCase());
						if (containsWord(key.toLowerCase() + keyword.substring(length - 1))) {
							keys.add(key + keyword.substring(length - 1));
						}
					}
					for (String key : (ArrayList<String>) keys) {
						if (isUpperCase(key)) {
							for (Object id : cachedLetterResults.keySet()) {
								Contact contact = (Contact) cachedLetterResults.get(id);
								String name = null;
								for (int pass = 0; pass < 2; pass++) {
									if (pass == 0) {
										name = contact.getSecondaryName();
									}
									if (pass == 1) {
										if (StringUtil.isBlank(contact.getPhoneticSecondaryName())
												|| matched.get(contact.getId()) != null) {
											continue;
										}
										name = contact.getPhoneticSecondaryName();
									}
									int index = KmpSearch.indexOf(name.toUpperCase().toCharArray(), key.toCharArray());
									if (index >= 0) {
										matched.put(contact.getId(), contact);
										Contact copy = (Contact) contact.clone();
										copy.setName(copy.getName().replaceAll("<font color='red'>", ""));
										copy.setName(copy.getName().replaceAll("</font>", ""));
										if (copy.getName().length() == keyword.length()) {
											ToneMapper.mapLevelA(0, copy);
										} else {
											ToneMapper.mapLevelA(index + 1, copy);
										}
										if (copy.getName().length() != copy.getSecondaryName().length()
												&& copy.getPrimaryName().length() != copy.getSecondaryName().length()) {
											ArrayList segments;
											if (pass == 0) {
												segments = PinyinConverter.getInstance().toSegments(copy.getName(), false);
											} else {
												segments = PinyinConverter.getInstance().toSegments(copy.getName(), true);
											}
											copy.setName(highlightSegments(segments, keyword, index));
											copy.setId(highlightSegments2(segments, keyword, index));
										} else {
											try {
												if (false) {
													throw (IOException) null;
												}
												if (pass == 0) {
													copy.setId(highlightChars(key, "", copy.getPrimaryName()));
												} else {
													copy.setId(highlightChars(key, "", copy.getPhoneticPrimaryName()));
												}
											} catch (IOException e) {
												e.printStackTrace();
											}
											copy.setDisplayNameOnly(highlightSpan(copy.getName(), key, index));
										}
										HashMap entry = new HashMap();
										entry.put(copy.getId(), copy);
										matches.add(entry);
									}
								}
							}
							continue;
						}
						int found = 0;
						for (Object id : cachedLetterResults.keySet()) {
							Contact contact = (Contact) cachedLetterResults.get(id);
							String name = null;
							for (int pass = 0; pass < 2; pass++) {
								if (pass == 0) {
									name = contact.getPrimaryName();
								}
								if (pass == 1) {
									if (StringUtil.isBlank(contact.getPhoneticPrimaryName())) {
										continue;
									}
									name = contact.getPhoneticPrimaryName();
								}
								int index = KmpSearch.indexOf(name.toCharArray(), key.toCharArray());
								if (index >= 0 && matched.get(id) == null) {
									matched.put(contact.getId(), contact);
									Contact copy = (Contact) contact.clone();
									copy.setName(copy.getName().replaceAll("<font color='red'>", ""));
									copy.setName(copy.getName().replaceAll("</font>", ""));
									if (copy.getCachedName().length() == keyword.length()) {
										ToneMapper.mapLevelA(-1, copy);
									} else {
										ToneMapper.mapLevelC(index + 1, copy);
									}
									try {
										if (false) {
											throw (IOException) null;
										}
										if (pass == 0) {
											copy.setDisplayNameOnly(highlightSpan(copy.getName(),
													rejoinSegments(copy.getPrimaryName().substring(0, index + 1))));
										} else {
											copy.setDisplayNameOnly(highlightSpan(copy.getName(),
													rejoinSegments(copy.getPhoneticPrimaryName().substring(0, index + 1))));
										}
										if (pass == 0) {
											copy.setId(highlightSpanWith(copy.getPrimaryName(), "", index, keyword));
										} else {
											copy.setId(highlightSpanWith(copy.getPhoneticPrimaryName(), "", index, keyword));
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
									HashMap entry = new HashMap();
									entry.put(copy.getId(), copy);
									matches.add(entry);
									found = 1;
								}
							}
						}
						if (found == 0) {
							unmatchedKeys.add(key);
						}
					}
					for (String key : (ArrayList<String>) unmatchedKeys) {
						keys.remove(key);
					}
					cachedLetterResults.clear();
					cachedLetterResults.putAll(matched);
					indexMap.put(keyword, keys);
				}
				if (keyword.length() > 2) {
					List previousKeys = (List) indexMap.get(keyword.substring(0, keyword.length() - 1));
					ArrayList keys = new ArrayList();
					ArrayList unmatchedKeys = new ArrayList();
					for (String key : (List<String>) (previousKeys == null ? new ArrayList() : previousKeys)) {
						keys.add(key + keyword.substring(length - 1).toUpperCase());
						if (containsWord(normalizeKey(key).toLowerCase() + keyword.substring(length - 1))) {
							keys.add(key + keyword.substring(length - 1));
						}
					}
					for (String key : (ArrayList<String>) keys) {
						int found;
						if (isUpperCase(key)) {
							found = 0;
							for (Object id : cachedLetterResults.keySet()) {
								Contact contact = (Contact) cachedLetterResults.get(id);
								String name = null;
								for (int pass = 0; pass < 2; pass++) {
									if (pass == 0) {
										name = contact.getSecondaryName();
									}
									if (pass == 1) {
										if (StringUtil.isBlank(contact.getPhoneticSecondaryName())
												|| matched.get(contact.getId()) != null) {
											continue;
										}
										name = contact.getPhoneticSecondaryName();
									}
									int index = KmpSearch.indexOf(name.toUpperCase().toCharArray(), key.toCharArray());
									if (index >= 0) {
										matched.put(contact.getId(), contact);
										Contact copy = (Contact) contact.clone();
										copy.setName(copy.getName().replaceAll("<font color='red'>", ""));
										copy.setName(copy.getName().replaceAll("</font>", ""));
										if (copy.getName().length() != keyword.length()
												&& copy.getCachedName().length() != keyword.length()) {
											ToneMapper.mapLevelA(index + 1, copy);
										} else {
											ToneMapper.mapLevelA(0, copy);
										}
										if (copy.getName().length() != copy.getSecondaryName().length()
												&& copy.getPrimaryName().length() != copy.getSecondaryName().length()) {
											ArrayList segments;
											if (pass == 0) {
												segments = PinyinConverter.getInstance().toSegments(copy.getName(), false);
											} else {
												segments = PinyinConverter.getInstance().toSegments(copy.getName(), true);
											}
											copy.setName(highlightSegments(segments, keyword, index));
											copy.setId(highlightSegments2(segments, keyword, index));
										} else {
											try {
												if (false) {
													throw (IOException) null;
												}
												if (pass == 0) {
													copy.setId(highlightChars(key, "", copy.getPrimaryName()));
												} else {
													copy.setId(highlightChars(key, "", copy.getPhoneticPrimaryName()));
												}
											} catch (IOException e) {
												e.printStackTrace();
											}
											copy.setDisplayNameOnly(highlightSpan(copy.getName(), key, index));
										}
										HashMap entry = new HashMap();
										entry.put(copy.getId(), copy);
										matches.add(entry);
										found = 1;
									}
								}
							}
						} else {
							String[] letters = key.split("");
							found = 0;
							for (Object id : cachedLetterResults.keySet()) {
								Contact contact = (Contact) cachedLetterResults.get(id);
								if (matched.get(id) == null) {
									Contact copy = (Contact) contact.clone();
									copy.setName(copy.getName().replaceAll("<font color='red'>", ""));
									copy.setName(copy.getName().replaceAll("</font>", ""));
									for (int pass = 0; pass < 2; pass++) {
										String rest = copy.getPrimaryName();
										String nameRest = copy.getName();
										String pinyinPrefix = "";
										String namePrefix = "";
										int offset = 0;
										if (pass == 1) {
											if (StringUtil.isBlank(contact.getPhoneticPrimaryName())) {
												continue;
											}
											rest = copy.getPhoneticPrimaryName();
										}
										for (int i = 0; i < letters.length; i++) {
											int index = KmpSearch.indexOf(rest.toCharArray(), letters[i].toCharArray());
											if (index < 0) {
												break;
											}
											if (letters.length == 1) {
												if (keyword.length() == contact.getPrimaryName().length()) {
													ToneMapper.mapLevelA(-1, copy);
												} else {
													ToneMapper.mapLevelB(index + 1, copy);
												}
											} else if (keyword.length() == contact.getPrimaryName().length() && index == 0 && pass == 0) {
												ToneMapper.mapLevelB(index, copy);
											} else if (keyword.length() == contact.getPhoneticPrimaryName().length() && index == 0 && pass == 1) {
												ToneMapper.mapLevelB(index, copy);
											} else if (i == 0) {
												ToneMapper.mapLevelC(index + 1, copy);
											}
											if (i == letters.length - 1) {
												matched.put(contact.getId(), contact);
												try {
													if (false) {
														throw (IOException) null;
													}
													if (i == 0) {
														if (pass == 0) {
															copy.setDisplayNameOnly(highlightSpan(copy.getName(),
																	rejoinSegments(copy.getPrimaryName().substring(0, index + 1))));
														} else {
															copy.setDisplayNameOnly(highlightSpan(copy.getName(),
																	rejoinSegments(copy.getPhoneticPrimaryName().substring(0, index + 1))));
														}
													} else {
														copy.setDisplayNameOnly(namePrefix
																+ highlightSpanFlag(nameRest, "", 0, true));
													}
													copy.setId(pinyinPrefix
															+ highlightSpanOpt(rest, letters[i], index, "", true));
												} catch (IOException e) {
													e.printStackTrace();
												}
												HashMap entry = new HashMap();
												entry.put(copy.getId(), copy);
												matches.add(entry);
												found = 1;
											} else {
												try {
													if (false) {
														throw (IOException) null;
													}
													pinyinPrefix = pinyinPrefix
															+ highlightSpanOpt(rest, letters[i], index, "", false);
												} catch (IOException e) {
													e.printStackTrace();
												}
												rest = rest.substring(letters[i].length() + index);
												if (i == 0) {
													String skipped = pass == 0 ? contact.getPrimaryName().substring(0, index)
															: contact.getPhoneticPrimaryName().substring(0, index);
													if (index != 0) {
														offset = skipped.split("").length;
													}
													namePrefix = namePrefix
															+ highlightSpanFlag(nameRest, "", offset + i, false);
													nameRest = nameRest.substring(offset + i + 1);
												} else {
													namePrefix = namePrefix
															+ highlightSpanFlag(nameRest, "", 0, false);
													nameRest = nameRest.substring(1);
												}
											}
										}
									}
								}
							}
						}
						if (found == 0) {
							unmatchedKeys.add(key);
						}
					}
					for (String key : (ArrayList<String>) unmatchedKeys) {
						keys.remove(key);
					}
					cachedLetterResults.clear();
					cachedLetterResults.putAll(matched);
					indexMap.put(keyword, keys);
				}
				colorMap.put(keyword, matches);
			} else {
				for (int i = 0; i < keyword.length(); i++) {
					String part = keyword.substring(0, i + 1);
					int partLength = part.length();
					List partMatches = new ArrayList();
					if (part.length() < 2) {
						cachedLetterResults.clear();
						indexMap.clear();
						colorMap.clear();
						ArrayList keys = new ArrayList();
						keys.add(part.toUpperCase());
						for (Contact contact : (LinkedList<Contact>) contacts) {
							int index = KmpSearch.indexOf(contact.getPrimaryName().toCharArray(), part.toUpperCase().toCharArray());
							if (index >= 0) {
								cachedLetterResults.put(contact.getId(), contact);
								Contact copy = (Contact) contact.clone();
								if (copy.getName().length() == part.length()) {
									ToneMapper.mapLevelA(0, copy);
								} else {
									ToneMapper.mapLevelA(index + 1, copy);
								}
								try {
									if (false) {
										throw (IOException) null;
									}
									copy.setId(highlightSpanWith(copy.getPrimaryName(), "", index, part));
								} catch (IOException e) {
									e.printStackTrace();
								}
								int lowerIndex = KmpSearch.indexOf(contact.getSecondaryName().toCharArray(), part.toLowerCase().toCharArray());
								if (lowerIndex >= 0) {
									copy.setDisplayNameOnly(highlightSpan(copy.getName(), part, lowerIndex));
								}
								HashMap entry = new HashMap();
								entry.put(copy.getId(), copy);
								matches.add(entry);
								partMatches.add(entry);
							}
						}
						indexMap.put(part, keys);
					}
					if (part.length() == 2) {
						matches.clear();
						matched.clear();
						List previousKeys = (List) indexMap.get(part.substring(0, part.length() - 1));
						ArrayList keys = new ArrayList();
						ArrayList unmatchedKeys = new ArrayList();
						if (previousKeys == null) {
							previousKeys = new ArrayList();
						}
						for (String key : (List<String>) previousKeys) {
							keys.add(key + part.substring(partLength - 1).toUpperCase());
							if (containsWord(key.toLowerCase() + part.substring(partLength - 1))) {
								keys.add(key + part.substring(partLength - 1));
							}
						}
						for (String key : (ArrayList<String>) keys) {
							int found;
							if (isUpperCase(key)) {
								found = 0;
								for (Object id : cachedLetterResults.keySet()) {
									Contact contact = (Contact) cachedLetterResults.get(id);
									int index = KmpSearch.indexOf(contact.getSecondaryName().toUpperCase().toCharArray(),
											key.toCharArray());
									if (index >= 0) {
										matched.put(contact.getId(), contact);
										Contact copy = (Contact) contact.clone();
										copy.setName(copy.getName().replaceAll("<font color='red'>", ""));
										copy.setName(copy.getName().replaceAll("</font>", ""));
										if (copy.getName().length() == part.length()) {
											ToneMapper.mapLevelA(0, copy);
										} else {
											ToneMapper.mapLevelA(index + 1, copy);
										}
										if (copy.getName().length() != copy.getSecondaryName().length()
												&& copy.getPrimaryName().length() != copy.getSecondaryName().length()) {
											ArrayList segments = PinyinConverter.getInstance().toSegments(copy.getName(), false);
											copy.setName(highlightSegments(segments, keyword, index));
											copy.setId(highlightSegments2(segments, keyword, index));
										} else {
											try {
												if (false) {
													throw (IOException) null;
												}
												copy.setName(highlightSpan(copy.getName(), key, index));
												copy.setId(highlightChars(key, "", copy.getPrimaryName()));
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										HashMap entry = new HashMap();
										entry.put(copy.getId(), copy);
										matches.add(entry);
										partMatches.add(entry);
										found = 1;
									}
								}
							} else {
								found = 0;
								for (Object id : cachedLetterResults.keySet()) {
									Contact contact = (Contact) cachedLetterResults.get(id);
									int index = KmpSearch.indexOf(contact.getPrimaryName().toCharArray(), key.toCharArray());
									if (index >= 0 && matched.get(id) == null) {
										matched.put(contact.getId(), contact);
										Contact copy = (Contact) contact.clone();
										copy.setName(copy.getName().replaceAll("<font color='red'>", ""));
										copy.setName(copy.getName().replaceAll("</font>", ""));
										ToneMapper.mapLevelB(index, copy);
										try {
											if (false) {
												throw (IOException) null;
											}
											copy.setDisplayNameOnly(highlightSpan(copy.getName(),
													rejoinSegments(copy.getPrimaryName().substring(0, index + 1))));
											copy.setId(highlightSpanWith(copy.getPrimaryName(), "", index, part));
										} catch (IOException e) {
											e.printStackTrace();
										}
										HashMap entry = new HashMap();
										entry.put(copy.getId(), copy);
										matches.add(entry);
										partMatches.add(entry);
										found = 1;
									}
								}
							}
							if (found == 0) {
								unmatchedKeys.add(key);
							}
						}
						for (String key : (ArrayList<String>) unmatchedKeys) {
							keys.remove(key);
						}
						cachedLetterResults.clear();
						cachedLetterResults.putAll(matched);
						indexMap.put(part, keys);
					}
					if (part.length() > 2) {
						matches.clear();
						matched.clear();
						List previousKeys = (List) indexMap.get(part.substring(0, part.length() - 1));
						ArrayList keys = new ArrayList();
						ArrayList unmatchedKeys = new ArrayList();
						if (previousKeys == null) {
							previousKeys = new ArrayList();
						}
						for (String key : (List<String>) previousKeys) {
							keys.add(key + part.substring(partLength - 1).toUpperCase());
							if (containsWord(normalizeKey(key).toLowerCase() + part.substring(partLength - 1))) {
								keys.add(key + part.substring(partLength - 1));
							}
						}
						for (String key : (ArrayList<String>) keys) {
							int found;
							if (isUpperCase(key)) {
								found = 0;
								for (Object id : cachedLetterResults.keySet()) {
									Contact contact = (Contact) cachedLetterResults.get(id);
									int index = KmpSearch.indexOf(contact.getSecondaryName().toUpperCase().toCharArray(),
											key.toCharArray());
									if (index >= 0) {
										matched.put(contact.getId(), contact);
										Contact copy = (Contact) contact.clone();
										copy.setName(copy.getName().replaceAll("<font color='red'>", ""));
										copy.setName(copy.getName().replaceAll("</font>", ""));
										if (copy.getName().length() == part.length()) {
											ToneMapper.mapLevelA(0, copy);
										} else {
											ToneMapper.mapLevelA(index + 1, copy);
										}
										try {
											if (false) {
												throw (IOException) null;
											}
											copy.setId(highlightChars(key, "", copy.getPrimaryName()));
										} catch (IOException e) {
											e.printStackTrace();
										}
										copy.setDisplayNameOnly(highlightSpan(copy.getName(), key, index));
										HashMap entry = new HashMap();
										entry.put(copy.getId(), copy);
										matches.add(entry);
										partMatches.add(entry);
										found = 1;
									}
								}
							} else {
								String[] letters = key.split("");
								found = 0;
								for (Object id : cachedLetterResults.keySet()) {
									Contact contact = (Contact) cachedLetterResults.get(id);
									if (matched.get(id) == null) {
										Contact copy = (Contact) contact.clone();
										copy.setName(copy.getName().replaceAll("<font color='red'>", ""));
										copy.setName(copy.getName().replaceAll("</font>", ""));
										String rest = copy.getPrimaryName();
										String nameRest = copy.getName();
										String pinyinPrefix = "";
										String namePrefix = "";
										int offset = 0;
										for (int j = 0; j < letters.length; j++) {
											int index = KmpSearch.indexOf(rest.toCharArray(), letters[j].toCharArray());
											if (index < 0) {
												break;
											}
											if (letters.length == 1) {
												ToneMapper.mapLevelB(index, copy);
											} else if (part.length() == contact.getPrimaryName().length() && index == 0) {
												ToneMapper.mapLevelB(index, copy);
											} else if (j == 0) {
												ToneMapper.mapLevelC(index + 1, copy);
											}
											if (j == letters.length - 1) {
												matched.put(contact.getId(), contact);
												try {
													if (false) {
														throw (IOException) null;
													}
													copy.setId(pinyinPrefix
															+ highlightSpanOpt(rest, letters[j], index, "", true));
													copy.setDisplayNameOnly(namePrefix
															+ highlightSpanFlag(nameRest, "", 0, true));
												} catch (IOException e) {
													e.printStackTrace();
												}
												HashMap entry = new HashMap();
												entry.put(contact.getId(), copy);
												matches.add(entry);
												partMatches.add(entry);
												found = 1;
											} else {
												try {
													if (false) {
														throw (IOException) null;
													}
													pinyinPrefix = pinyinPrefix
															+ highlightSpanOpt(rest, letters[j], index, "", false);
												} catch (IOException e) {
													e.printStackTrace();
												}
												rest = rest.substring(letters[j].length() + index);
												if (j == 0) {
													String skipped = contact.getPrimaryName().substring(0, index);
													if (index != 0) {
														offset = skipped.split("").length;
													}
													namePrefix = namePrefix
															+ highlightSpanFlag(nameRest, "", offset + j, false);
													nameRest = nameRest.substring(offset + j + 1);
												} else {
													namePrefix = namePrefix
															+ highlightSpanFlag(nameRest, "", 0, false);
													nameRest = nameRest.substring(1);
												}
											}
										}
									}
								}
							}
							if (found == 0) {
								unmatchedKeys.add(key);
							}
						}
						for (String key : (ArrayList<String>) unmatchedKeys) {
							keys.remove(key);
						}
						cachedLetterResults.clear();
						cachedLetterResults.putAll(matched);
						indexMap.put(part, keys);
					}
					colorMap.put(part, partMatches);
				}
			}
			for (Contact contact : (LinkedList<Contact>) contacts) {
				if (StringUtil.isBlank(contact.getName()) && matched.get(contact.getId()) != null) {
					continue;
				}
				int index = KmpSearch.indexOf(contact.getName().toCharArray(), keyword.toCharArray());
				if (index >= 0) {
					Contact copy = (Contact) contact.clone();
					if (contact.getName().length() == keyword.length()) {
						ToneMapper.mapLevelA(0, copy);
					} else {
						ToneMapper.mapLevelC(index + 1, copy);
					}
					copy.setDisplayNameOnly(highlightAt(contact.getName(), keyword, index));
					Map entry = new HashMap();
					entry.put(copy.getId(), copy);
					matches.add(entry);
				}
			}
		} else {
			cachedLetterResults.clear();
			indexMap.clear();
			colorMap.clear();
			ArrayList keys = new ArrayList();
			keys.add(keyword.toUpperCase());
			for (Contact contact : (LinkedList<Contact>) contacts) {
				String secondContact = null;
				String firstContact = null;
				for (int k = 0; k < 2; k++) {
					if (k == 0) {
						secondContact = contact.getSecondaryName();
						firstContact = contact.getPrimaryName();
					}
					if (k == 1) {
						if (StringUtil.isBlank(contact.getPhoneticSecondaryName())
								|| cachedLetterResults.get(contact.getId()) != null) {
							continue;
						}
						secondContact = contact.getPhoneticSecondaryName();
						firstContact = contact.getPhoneticPrimaryName();
					}
					int index = KmpSearch.indexOf(firstContact.toCharArray(), keyword.toUpperCase().toCharArray());
					if (index >= 0) {
						cachedLetterResults.put(contact.getId(), contact);
						Contact copy = (Contact) contact.clone();
						if (copy.getName().length() == keyword.length()) {
							ToneMapper.mapLevelA(0, copy);
						} else {
							ToneMapper.mapLevelA(index + 1, copy);
						}
						try {
							if (false) {
								throw (IOException) null;
							}
							copy.setId(highlightSpanWith(firstContact, "", index, keyword));
						} catch (IOException e) {
							e.printStackTrace();
						}
						int lowerIndex = KmpSearch.indexOf(secondContact.toCharArray(), keyword.toLowerCase().toCharArray());
						if (lowerIndex >= 0) {
							copy.setDisplayNameOnly(highlightSpan(copy.getName(), keyword, lowerIndex));
						}
						HashMap entry = new HashMap();
						entry.put(contact.getId(), copy);
						matches.add(entry);
					}
				}
			}
			indexMap.put(keyword, keys);
			colorMap.put(keyword, matches);
		}
		return matches;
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

}

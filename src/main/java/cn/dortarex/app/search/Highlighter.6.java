package cn.dortarex.app.search;

import cn.dortarex.app.data.cache.cipher.PinyinConverter;
import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.holder.OrderDetail;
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

	private static String lastQuery;
	private boolean searching = false;

	protected String highlightPrefix = "<font color='red'>";

	List results = new ArrayList();
	LinkedHashMap cachedLetterResults = new LinkedHashMap(16, 0.75f, false);

	LinkedHashMap cache = new LinkedHashMap(16, 0.75f, false);

	// records matched by the latest query
	LinkedHashMap cachedNameResults = new LinkedHashMap(16, 0.75f, false);

	HashMap prefixIndex = new HashMap();
	// typed prefix -> candidate spellings (words separated by spaces)
	HashMap contentIndex = new HashMap();
	// typed prefix -> list of single-entry maps holding the highlighted copies
	HashMap authorIndex = new HashMap();

	private class SearchTask implements Runnable {
		private String query;
		private SearchCallback callback;
		private int beforeLength;
		private int howLong;

		public SearchTask(String query, SearchCallback callback,
				int beforeLength, int howLong) {
			this.query = query;
			this.callback = callback;
			this.beforeLength = beforeLength;
			this.howLong = howLong;
		}

		@Override
		public void run() {
			Highlighter.this.doSearch(query, callback, beforeLength, howLong);
		}
	}

	public class ResultComparator implements Comparator {

		public int compareMaps(Map before, Map current) {
			int value = 0;

			BaseRecord ab = null;
			BaseRecord bb = null;
			Set as = before.keySet();
			for (Iterator iter = as.iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				try {
					bb = (BaseRecord) before.get(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Set bs = current.keySet();
			for (Iterator iter = bs.iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				try {
					ab = (BaseRecord) current.get(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			value = bb.getFlags() - ab.getFlags() > 0 ? 1
					: (bb.getFlags() - ab.getFlags() < 0 ? -1 : 0);
			return value;
		}

		@Override
		public int compare(Object arg0, Object arg1) {
			return compareMaps((Map) arg0, (Map) arg1);
		}
	}

	/**
	 * Incremental search: results are cached per typed prefix so that each
	 * further character only refines the matches of the shorter prefix.
	 */
	protected List search(String query, int beforeLength, int howLong) {

		LinkedList list = ECPApplication.getInstance().getTertiaryList();
		List cache = new ArrayList();
		LinkedHashMap resultCache = new LinkedHashMap(10, 0.75f, false);

		if (!StringUtil.isBlank(query)) {
			int length = query.length();

			if (query.length() < 2) {
				cachedNameResults.clear();
				contentIndex.clear();
				authorIndex.clear();

				ArrayList contentCache = new ArrayList();
				contentCache.add(query);

				for (OrderDetail order : (LinkedList<OrderDetail>) list) {
					String id = null;
					for (int sep = 0; sep < 2; sep++) {
						if (sep == 0) {
							id = order.getRevision();
						}
						if (sep == 1) {
							if (StringUtil.isBlank(order.getPinyin())
									|| cachedNameResults.get(order.getKey()) != null) {
								continue;
							}
							id = order.getPinyin();
						}
						int index = KmpSearch.indexOf(id.toCharArray(), query
								.toCharArray());
						if (index >= 0) {

							cachedNameResults.put(order.getKey(), order);

							OrderDetail copy = (OrderDetail) order.clone();
							if (copy.getSubject().length() == 1) {
								ToneMapper.mapLevelA(0, copy);
							} else {
								ToneMapper.mapLevelA(index + 1, copy);
							}

							if (copy.getCategoryText().length() != copy
									.getUpdateTime().length()
									&& copy.getCreateTime().length() != copy
											.getUpdateTime().length()) {
								ArrayList result1;
								if (sep == 0) {
									result1 = PinyinConverter.getInstance().convert(
											copy.getCategoryText(), false);
								} else {
									result1 = PinyinConverter.getInstance().convert(
											copy.getCategoryText(), true);
								}
								copy.setSubject(highlightSegments(result1, query,
										index));

								copy.setHighlightedTitle(highlightSegments2(result1,
										query, index));
							} else {
								if (sep == 0) {
									try {
										if (false) {
											throw (IOException) null;
										}
										copy.setHighlightedTitle(highlightWord(
												copy.getCreateTime(), query, index));
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									try {
										if (false) {
											throw (IOException) null;
										}
										copy.setHighlightedTitle(highlightWord(copy
												.getStatus(), query, index));
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								copy.setSubject(highlightSpan(copy.getSubject(),
										query, index));
							}

							HashMap map = new HashMap();
							map.put(order.getKey(), copy);

							cache.add(map);
						}
					}
				}

				contentIndex.put(query, contentCache);

				authorIndex.put(query, cache);
			}

			if (query.length() > 1 && howLong == 0
					&& lastQuery != null && beforeLength >= (lastQuery.length()) - 1) {

				cache = (List) authorIndex.get(query);
				if (cache != null) {
					for (int i = 0; i < cache.size(); i++) {
						Map kv = (Map) cache.get(i);
						Set set = kv.keySet();
						for (String key : (Set<String>) set) {

							cachedNameResults.put(key, kv.get(key));
						}
					}
				} else {
					if (query.length() == beforeLength) {
						cache = new ArrayList();
					} else {
						cache = new ArrayList();
					}

				}

			} else if (query.length() >= 2 && query.length() == beforeLength + 1
					&& lastQuery.length() < query.length()) {
				List contentCache = (List) contentIndex.get(query.substring(0,
						query.length() - 1));
				if (contentCache == null) {
					contentCache = new ArrayList();
				}
				ArrayList posList = new ArrayList();
				ArrayList posRejectList = new ArrayList();
				for (String before : (List<String>) contentCache) {
					posList.add(before + " " + query.substring(length - 1));
					posList.add(before + query.substring(length - 1));
				}

				for (String pattern : (ArrayList<String>) posList) {
					boolean filterCond = false;
					if (countWords(pattern) == query.length()) {
						for (Iterator iter = cachedNameResults.keySet()
								.iterator(); iter.hasNext();) {

							Object key = iter.next();
							OrderDetail order = (OrderDetail) cachedNameResults
									.get(key);

							order.setSubject(order.getCategoryText().replaceAll(
									"<font color='red'>", ""));
							order.setSubject(order.getCategoryText().replaceAll(
									"</font>", ""));

							String flatPattern = pattern.replaceAll(" ", "");

							String id = null;
							for (int sep = 0; sep < 2; sep++) {
								if (sep == 0) {
									id = order.getRevision();
								}
								if (sep == 1) {
									if (StringUtil.isBlank(order.getPinyin())
											|| resultCache.get(order.getKey()) != null) {
										continue;
									}
									id = order.getPinyin();
								}
								int index = KmpSearch.indexOf(id.toCharArray(),
										flatPattern.toCharArray());

								if (index >= 0) {

									resultCache.put(order.getTitle(), order);

									OrderDetail copy = (OrderDetail) order.clone();
									if (copy.getSubject().length() == query.length()) {
										ToneMapper.mapLevelA(0, copy);
									} else {
										ToneMapper.mapLevelA(index + 1, copy);
									}

									if (copy.getCategoryText().length() != copy
											.getUpdateTime().length()
											&& copy.getCreateTime().length() != copy
													.getUpdateTime().length()) {
										ArrayList result1;
										if (sep == 0) {
											result1 = PinyinConverter
													.getInstance().convert(
															copy.getCategoryText(),
															false);
										} else {
											result1 = PinyinConverter
													.getInstance().convert(
															copy.getCategoryText(),
															true);
										}

										copy.setSubject(highlightSegments(
												result1, query, index));

										copy
												.setHighlightedTitle(highlightSegments2(
														result1, query, index));
									} else {
										try {
											if (false) {
												throw (IOException) null;
											}
											if (copy.getCreateTime().length() == copy
													.getUpdateTime().length()) {
												if (index != 0) {
													continue;
												}
												copy
														.setHighlightedTitle(highlight2(copy
																.getCreateTime(),
																flatPattern,
																index));
											} else if (sep == 0) {
												copy
														.setHighlightedTitle(highlight(copy
																.getCreateTime(),
																flatPattern,
																index));
											} else {
												copy
														.setHighlightedTitle(highlight(copy
																.getStatus(),
																flatPattern, index));
											}
										} catch (IOException e) {
											e.printStackTrace();
										}
										if (copy.getCreateTime().length() == copy
												.getUpdateTime().length()) {
											if (index != 0) {
												continue;
											}
											copy.setSubject(highlight2(
													copy.getSubject(), flatPattern,
													index));
										} else {
											copy.setSubject(highlightSpan(
													copy.getCategoryText(),
													flatPattern, index));
										}
									}

									HashMap map = new HashMap();
									map.put(order.getTitle(), copy);

									cache.add(map);

									filterCond = true;
								}
							}

						}
					} else {
						String[] words = pattern.split(" ");
						for (Iterator iter = cachedNameResults.keySet()
								.iterator(); iter.hasNext();) {

							Object key = iter.next();
							OrderDetail order = (OrderDetail) cachedNameResults
									.get(key);

							OrderDetail copy = (OrderDetail) order.clone();

							copy.setSubject(copy.getCategoryText().replaceAll(
									"<font color='red'>", ""));
							copy.setSubject(copy.getCategoryText().replaceAll(
									"</font>", ""));

							for (int sep = 0; sep < 2; sep++) {

								String chars = copy.getCreateTime();
								String chars2 = copy.getCategoryText();
								String string2 = "";
								String prefix = "";

								String organ = copy.getExtra();
								String organ2 = rejoinSegments(chars, copy
										.getExtra().split(" "));
								if (sep == 1) {
									if (StringUtil.isBlank(order.getTags())) {
										continue;
									}
									String status = copy.getStatus();
									organ = copy.getTags();
									organ2 = rejoinSegments(status,
											copy.getTags().split(" "));
								}

								int free = 0;
								for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {

									String stamp;
									int index3;
									if (wordIndex == 0) {
										stamp = words[wordIndex];
										index3 = KmpSearch.indexOf(organ
												.toCharArray(), stamp
												.toCharArray());
										if (index3 < 0 || index3 >= 1) {
											stamp = "" + words[wordIndex];
											index3 = KmpSearch.indexOf(organ
													.toCharArray(), stamp
													.toCharArray());
										}
									} else {
										stamp = "" + words[wordIndex];
										index3 = KmpSearch.indexOf(organ
												.toCharArray(), stamp
												.toCharArray());
									}

									if (index3 < 0 || wordIndex >= 1
											&& organ.substring(0, index3)
													.split(" ").length >= 2) {
										break;
									}

									if (words.length == 1) {
										if (query.length() == copy
												.getCreateTime()
												.length() && sep == 0) {
											ToneMapper.mapLevelA(-1,
													copy);
										} else if (query.length() == copy
												.getStatus().length()
												&& sep == 1) {
											ToneMapper.mapLevelA(-1,
													copy);
										} else {
											ToneMapper.mapLevelB(
													index3 + 1, copy);
										}
									} else if (query.length() == order
											.getCreateTime()
											.length()
											&& index3 == 0
											&& sep == 0) {
										ToneMapper.mapLevelA(0,
												copy);
									} else if (query.length() == order
											.getStatus().length()
											&& index3 == 0
											&& sep == 1) {
										ToneMapper.mapLevelA(0,
												copy);
									} else if (wordIndex == 0) {
										ToneMapper.mapLevelC(
												index3 + 1, copy);
									}

									if (copy.getCategoryText().length() != copy
											.getUpdateTime().length()
											&& copy
													.getCreateTime()
													.length() != copy
													.getUpdateTime()
													.length()) {

										if (wordIndex == words.length - 1) {
											if (resultCache
													.get(key) != null) {
												filterCond = true;
											} else {
												resultCache.put(copy
														.getKey(), copy);

												ArrayList result1;
												if (sep == 0) {
													result1 = PinyinConverter
															.getInstance()
															.convert(
																	copy
																			.getCategoryText(),
																	false);
												} else {
													result1 = PinyinConverter
															.getInstance()
															.convert(
																	copy
																			.getCategoryText(),
																	true);
												}

												int preCount = countSpaces(organ
														.substring(stamp
																.length()
																+ index3,
																organ
																		.length()));
												int whereCount;

												if (wordIndex == 0 && index3 == 0) {
													whereCount = 0;
												} else {
													whereCount = copy
															.getExtra()
															.split(" ").length
															- preCount - 1;
												}
												copy
														.setSubject(highlightSegmentsBySpans(
																result1,
																words,
																whereCount));

												copy
														.setHighlightedTitle(highlightSegmentsByParts(
																result1,
																words,
																whereCount));

												HashMap map = new HashMap();
												map.put(copy.getTitle(),
														copy);
												cache.add(map);
												filterCond = true;
											}
										} else {
											organ = organ
													.substring(stamp
															.length()
															+ index3);
										}
									} else if (wordIndex == words.length - 1) {
										if (resultCache.get(key) != null) {
											filterCond = true;
										} else {
											resultCache.put(order.getTitle(), order);
											try {
												if (false) {
													throw (IOException) null;
												}
												copy.setHighlightedTitle(string2
														+ highlightSpanTrimmed(
																organ2, stamp,
																index3, "", true,
																wordIndex));
												if (wordIndex == 0 && index3 > 0) {
													String leading = sep == 0 ? order
															.getExtra().substring(0,
																	index3)
															: order.getTags()
																	.substring(0,
																			index3);
													if (index3 != 0) {
														free = leading.split(" ").length;
													}
													if (copy.getCategoryText()
															.length() == copy
															.getCreateTime()
															.length()) {
														copy.setSubject(copy
																.getDisplayName());
													} else {
														prefix += highlightSpanFlag(
																chars2, "",
																free + wordIndex,
																false);
														copy.setSubject(prefix
																+ chars2.substring(free
																		+ wordIndex + 1));
													}
												} else if (copy.getCategoryText()
														.length() == copy
														.getCreateTime().length()) {
													copy.setSubject(copy
															.getDisplayName());
												} else {
													copy.setSubject(prefix
															+ highlightSpanFlag(
																	chars2, "", 0,
																	true));
												}
											} catch (IOException e) {
												e.printStackTrace();
											}

											HashMap map = new HashMap();
											map.put(order.getTitle(), copy);
											cache.add(map);
											filterCond = true;
										}
									} else {

										try {
											if (false) {
												throw (IOException) null;
											}
											string2 += highlightSpanTrimmed(
													organ2,
													stamp, index3,
													"", false, wordIndex);
										} catch (IOException e) {
											e.printStackTrace();
										}
										organ = organ.substring(stamp
												.length()
												+ index3);
										organ2 = organ2.substring(stamp
												.length()
												+ index3);

										if (wordIndex == 0) {
											String leading = sep == 0 ? order
													.getExtra().substring(0,
															index3)
													: order.getTags()
															.substring(0,
																	index3);
											if (index3 != 0) {
												free = leading.split(" ").length;
											}
											prefix += highlightSpanFlag(
													chars2,
													"",
													free + wordIndex, false);
											chars2 = chars2
													.substring(free
															+ wordIndex + 1);
										} else {
											prefix += highlightSpanFlag(
													chars2, "", 0,
													false);

											chars2 = chars2
													.substring(1);
										}

									}
								}
							}
						}
					}
					if (filterCond == false) {
						posRejectList.add(pattern);
					}
				}

				for (String pattern : (ArrayList<String>) posRejectList) {
					posList.remove(pattern);
				}

				cachedNameResults.clear();
				cachedNameResults.putAll(resultCache);
				contentIndex.put(query, posList);

				authorIndex.put(query, cache);
			} else if (query.length() != beforeLength + 1 || lastQuery != null
					&& lastQuery.length() > query.length()) {
				for (int i = 0; i < query.length() - beforeLength; i++) {
					cache.clear();
					resultCache.clear();
					List minorCache = new ArrayList();

					if (beforeLength == 0 && i == 0) {
						ArrayList contentCache = new ArrayList();
						contentCache.add(query.substring(0, beforeLength + 1));
						for (OrderDetail order : (LinkedList<OrderDetail>) list) {
							int index = KmpSearch.indexOf(order.getRevision()
									.toCharArray(), query.substring(0,
									beforeLength + 1).toCharArray());
							if (index >= 0) {
								cachedNameResults.put(order.getTitle(), order);

								OrderDetail copy = (OrderDetail) order.clone();
								if (copy.getCategoryText().length() == query
										.length()) {
									ToneMapper.mapLevelA(0, copy);
								} else {
									ToneMapper.mapLevelA(index + 1, copy);
								}
								try {
									if (false) {
										throw (IOException) null;
									}
									copy.setHighlightedTitle(highlightWord(copy
											.getCreateTime(), query.substring(0,
											beforeLength + 1), index));
								} catch (IOException e) {
									e.printStackTrace();
								}
								copy.setSubject(highlightSpan(copy
										.getCategoryText(), query.substring(0,
										beforeLength + 1), index));

								HashMap map = new HashMap();
								map.put(order.getTitle(), copy);

								cache.add(map);
								minorCache.add(map);
							}
						}
						contentIndex.put(query.substring(0, beforeLength + i + 1),
								contentCache);
						authorIndex.put(query.substring(0, beforeLength + i + 1),
								cache);
					} else {
						List mapList = (List) authorIndex.get(query.substring(0,
								beforeLength + i));
						if (mapList == null) {
							mapList = new ArrayList();
						}

						List contentCache = (List) contentIndex.get(query
								.substring(0, beforeLength + i));
						if (contentCache == null) {
							contentCache = new ArrayList();
						}

						ArrayList posList = new ArrayList();
						ArrayList posRejectList = new ArrayList();
						for (String before : (List<String>) contentCache) {
							posList.add(before + " "
									+ query.substring(beforeLength + i, beforeLength
											+ 1 + i));
							posList.add(before
									+ query.substring(beforeLength + i, beforeLength
											+ 1 + i));
						}

						for (String pattern : (ArrayList<String>) posList) {
							boolean filterCond = false;
							if (countWords(pattern) == beforeLength + i + 1) {
								for (int j = 0; j < mapList.size(); j++) {
									Map kv = (Map) mapList.get(j);

									OrderDetail order = null;
									Set set = kv.keySet();
									for (String key : (Set<String>) set) {

										order = (OrderDetail) kv.get(key);
									}

									OrderDetail copy = (OrderDetail) order.clone();

									copy.setSubject(copy.getCategoryText()
											.replaceAll("<font color='red'>", ""));
									copy.setSubject(copy.getCategoryText()
											.replaceAll("</font>", ""));

									String flatPattern = pattern.replaceAll(" ", "");
									int index = KmpSearch.indexOf(order
											.getRevision().toCharArray(), flatPattern
											.toCharArray());
									if (index >= 0) {

										resultCache.put(order.getTitle(), order);

										if (copy.getCategoryText().length() == query
												.length()) {
											ToneMapper.mapLevelA(0, copy);
										} else {
											ToneMapper.mapLevelA(index + 1, copy);
										}

										try {
											if (false) {
												throw (IOException) null;
											}
											if (copy.getCreateTime().length() == copy
													.getUpdateTime().length()) {
												if (index != 0) {
													continue;
												}
												copy
														.setHighlightedTitle(highlight2(
																copy
																		.getCreateTime(),
																flatPattern, index));
											} else {
												copy
														.setHighlightedTitle(highlight(copy
																.getCreateTime(),
																flatPattern, index));
											}
										} catch (IOException e) {
											e.printStackTrace();
										}
										copy.setSubject(order.getSubject().replace(
												"<font color='red'>", "").replace(
												"</font>", ""));
										if (copy.getCreateTime().length() == copy
												.getUpdateTime().length()) {
											if (index != 0) {
												continue;
											}
											copy.setSubject(highlight2(copy
													.getSubject(), flatPattern, index));
										} else {
											copy.setSubject(highlightSpan(copy
													.getSubject(), flatPattern, index));

										}

										HashMap map = new HashMap();
										map.put(order.getTitle(), copy);

										cache.add(map);
										minorCache.add(map);
										filterCond = true;
									}

								}
							} else {
								String[] words = pattern.split(" ");

								for (int j = 0; j < mapList.size(); j++) {
									Map kv = (Map) mapList.get(j);

									Iterator it = kv.keySet().iterator();
									String title = null;
									OrderDetail order = null;

									while (it.hasNext()) {
										title = (String) it.next();

										order = (OrderDetail) kv.get(title);
									}

									if (resultCache.get(title) == null) {

										OrderDetail copy = (OrderDetail) order.clone();

										copy.setSubject(copy.getCategoryText()
												.replaceAll("<font color='red'>", ""));
										copy.setSubject(copy.getCategoryText()
												.replaceAll("</font>", ""));

										String chars = copy.getCreateTime();
										String chars2 = copy.getCategoryText();
										String string2 = "";
										String prefix = "";

										String organ = order.getExtra();
										String organ2 = rejoinSegments(chars, copy
												.getExtra().split(" "));

										int free = 0;
										for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {
											String stamp;
											int index3;
											if (wordIndex == 0) {
												stamp = words[wordIndex];
												index3 = KmpSearch.indexOf(organ
														.toCharArray(), stamp
														.toCharArray());
												if (index3 < 0 || index3 >= 1) {
													stamp = "" + words[wordIndex];
													index3 = KmpSearch.indexOf(organ
															.toCharArray(), stamp
															.toCharArray());
												}
											} else {
												stamp = "" + words[wordIndex];
												index3 = KmpSearch.indexOf(organ
														.toCharArray(), stamp
														.toCharArray());
											}

											if (index3 < 0) {
												break;
											}
											if (wordIndex >= 1
													&& organ.substring(0, index3)
															.split(" ").length >= 2) {
												break;
											}

											if (copy.getCategoryText().length() != copy
													.getUpdateTime().length()
													&& copy.getCreateTime()
															.length() != copy
															.getUpdateTime()
															.length()) {

												if (wordIndex == words.length - 1) {
													if (resultCache.get(title) != null) {
														filterCond = true;
													} else {
														resultCache.put(copy.getKey(),
																copy);

														ArrayList result1 = PinyinConverter
																.getInstance()
																.convert(
																		copy
																				.getCategoryText(),
																		false);

														int preCount = countSpaces(organ
																.substring(stamp
																		.length()
																		+ index3,
																		organ
																				.length()));
														int whereCount;

														if (wordIndex == 0 && index3 == 0) {
															whereCount = 0;
														} else {
															whereCount = copy
																	.getExtra()
																	.split(" ").length
																	- preCount - 1;
														}
														copy
																.setSubject(highlightSegmentsBySpans(
																		result1,
																		words,
																		whereCount));

														copy
																.setHighlightedTitle(highlightSegmentsByParts(
																		result1,
																		words,
																		whereCount));

														HashMap map = new HashMap();
														map.put(copy.getTitle(), copy);
														cache.add(map);
														filterCond = true;
													}
												} else {

													organ = organ.substring(stamp
															.length()
															+ index3);
												}
											} else if (wordIndex == words.length - 1) {
												if (resultCache.get(title) != null) {
													filterCond = true;
												} else {

													resultCache.put(order.getTitle(),
															order);

													if (words.length == 1) {

														if (query
																.substring(0,
																		beforeLength
																				+ i
																				+ 1)
																.length() == copy
																.getCreateTime()
																.length()) {
															ToneMapper.mapLevelB(0,
																	copy);
														} else {
															ToneMapper.mapLevelB(
																	index3 + 1,
																	copy);
														}
													} else if (query.length() == order
															.getCreateTime()
															.length()
															&& index3 == 0) {
														ToneMapper.mapLevelB(0,
																copy);
													} else if (wordIndex == 0) {
														ToneMapper.mapLevelC(
																index3 + 1,
																copy);
													}

													try {
														if (false) {
															throw (IOException) null;
														}
														copy.setHighlightedTitle(string2
																+ highlightSpanTrimmed(
																		organ2, stamp,
																		index3, "",
																		true, wordIndex));

														if (copy.getSubject()
																.length() == copy
																.getCreateTime()
																.length()) {
															copy.setSubject(copy
																	.getDisplayName());
														} else {
															copy.setSubject(prefix
																	+ highlightSpanFlag(
																			chars2, "",
																			0, true));
														}
													} catch (IOException e) {
														e.printStackTrace();
													}

													HashMap map = new HashMap();
													map.put(order.getTitle(), copy);

													cache.add(map);
													minorCache.add(map);
													filterCond = true;
												}
											} else {
												try {
													if (false) {
														throw (IOException) null;
													}
													string2 += highlightSpanTrimmed(
															organ2, stamp, index3, "",
															false, wordIndex);
												} catch (IOException e) {
													e.printStackTrace();
												}

												organ = organ.substring(stamp
														.length()
														+ index3);
												organ2 = organ2.substring(stamp
														.length()
														+ index3);

												if (wordIndex == 0) {
													String leading = order
															.getExtra().substring(
																	0, index3);
													if (index3 != 0) {
														free = leading.split(" ").length;
													}

													prefix += highlightSpanFlag(
															chars2, "", free + wordIndex,
															false);
													chars2 = chars2
															.substring(free + wordIndex + 1);
												} else {
													prefix += highlightSpanFlag(
															chars2, "", 0, false);

													chars2 = chars2.substring(1);
												}

											}
										}
									} else {
										filterCond = true;
									}
								}
							}
							if (filterCond == false) {
								posRejectList.add(pattern);
							}
						}

						for (String pattern : (ArrayList<String>) posRejectList) {
							posList.remove(pattern);
						}

						cachedNameResults.clear();
						cachedNameResults.putAll(resultCache);
						contentIndex.put(query.substring(0, beforeLength + i + 1),
								posList);
						authorIndex.put(query
								.substring(0, beforeLength + i + 1),
								minorCache);
					}

				}

			}

			authorIndex.put(query, cache);

			// records not matched yet are also searched through their item list
			for (OrderDetail order : (LinkedList<OrderDetail>) list) {
				if (cachedNameResults.get(order.getTitle()) == null
						&& order.getItems() != null) {
					for (int i = 0; i < order.getItems().size(); i++) {
						int index = KmpSearch.indexOf(((String) order.getItems()
								.get(i)).toCharArray(), query.toCharArray());
						if (index >= 0) {
							OrderDetail copy = (OrderDetail) order.clone();
							if (query.length() == ((String) copy.getItems().get(i))
									.length() && index == 0) {
								ToneMapper.mapLevelA(-1, copy);
							} else {
								ToneMapper.mapLevelD(index, copy);
							}
							copy.setTag(highlightAt((String) copy.getItems().get(i),
									query, index));

							Map map = new HashMap();
							map.put(copy.getTitle(), copy);

							cache.add(map);
						}
					}
				}
			}

			return cache;
		}

		authorIndex.clear();
		return cache;
	}

}

package cn.dortarex.app.search;

import android.annotation.SuppressLint;

import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.data.cache.cipher.PinyinConverter;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Highlighter {


	private static String lastQuery = null;
	private boolean searching = false;
	protected String highlightPrefix = "<font color='red'>";
	List results = new ArrayList();

	LinkedHashMap cachedLetterResults = new LinkedHashMap(16, 0.75f, false);
	LinkedHashMap cache = new LinkedHashMap(16, 0.75f, false);

	LinkedHashMap cachedNameResults = new LinkedHashMap(16, 0.75f, false);

	HashMap prefixIndex = new HashMap();

	HashMap history = new HashMap();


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
			Highlighter.this
					.search(this.keyword, this.target, this.start, this.end);
		}
	}

	public class ResultComparator implements Comparator {
		public int compareMaps(Map map, Map map1) {

			Iterator mapKeys = map.keySet().iterator();
			BaseRecord b = null, b2 = null;
			while (mapKeys.hasNext()) {
				String objKey = (String) mapKeys.next();
				try {
					b = (BaseRecord) map.get(objKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mapKeys = map1.keySet().iterator();
			while (mapKeys.hasNext()) {
				String objKey = (String) mapKeys.next();
				try {
					b2 = (BaseRecord) map1.get(objKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return b.getFlags() - b2.getFlags() > 0 ? 1
					: b.getFlags() - b2.getFlags() < 0 ? -1 : 0;
		}

		@Override
		public int compare(Object map, Object map1) {
			return compareMaps((Map) map, (Map) map1);
		}
	}

	@SuppressLint("DefaultLocale")
	protected List search2(String keyword) {


		LinkedList list =  ECPApplication.getInstance().getSecondaryList();
		List result = new ArrayList();
		LinkedHashMap cachedResults = new LinkedHashMap(16, 0.75f, false);
		int count = keyword.length();
		//若keyword为空
		if (StringUtil.isBlank( keyword)) {

			history.clear();
		} else if (keyword.length() > 1) {
			String prefix = keyword.substring(0, keyword.length() - 1);
			if (prefix != null
					&& lastQuery != null
					&& (lastQuery.equals(prefix) || (keyword.length() < lastQuery
					.length()))) {
				if (keyword.length() < lastQuery.length()) {
					// 在HashMap中找到该keyword对应的结果
					if (history.get(keyword) != null) {
						result.addAll((Collection) history.get(keyword));
						cache.clear();
						for (int i = 0; i < result.size(); i++) {
							Map 法律顾问HashMap = (Map) result.get(i);

							cache.putAll(法律顾问HashMap);
						}
					}

					// 对 result 进行根据 Category 属性进行搜索
					for (Iterator iter = list.iterator(); iter.hasNext();) {
						UserProfile userProfile = (UserProfile) iter.next();
						if (!StringUtil.isBlank(userProfile.getCategory())
								|| cachedResults.get(userProfile.getTitle()) == null) {
							int categroyIndex = KmpSearch.indexOf(userProfile
							                                              .getCategory().toCharArray(), keyword.toCharArray());
							// 根据Category属性姓名来做
							if (categroyIndex >= 0) {
								UserProfile clonedUserProfile = (UserProfile) userProfile.clone();
								//高亮显示匹配项
								if (userProfile.getCategory().length() == keyword.length()) {// 如果姓是匹配中的整体
									ToneMapper.mapLevelA(0, clonedUserProfile);
								} else {
									ToneMapper.mapLevelC(categroyIndex + 1,
											clonedUserProfile);// 一般模式
								}
								clonedUserProfile.setBody(highlightAt(userProfile
										.getCategory(), keyword, categroyIndex));
								Map hashMap = new HashMap();
								hashMap.put(clonedUserProfile.getTitle(), clonedUserProfile);
								result.add(hashMap);
							}
						}
					}
					return result;
				} else {
					// 根据前一个keyword的索引值得到相应数目的结果集
					if (keyword.length() == 2) {
						List indices = (List) prefixIndex.get(keyword.substring(
								0, keyword.length() - 1));
						List another = new ArrayList();
						List deleted_names = new ArrayList();
						if (indices == null) {
							indices = new ArrayList();
						}
						for (Iterator it = indices.iterator(); it.hasNext();) {
							String index = (String) it.next();

							another.add(index
									+ keyword.substring(count - 1).toUpperCase());

							if (isPinyinMode(
									index.toLowerCase()
											+ keyword.substring(count - 1))) {

								another.add(index + keyword.substring(count - 1));

							}
						}
						for (Iterator it = another.iterator(); it.hasNext();) {
							String index = (String) it.next();

							boolean dirty = false;

							if (isUpperCase(index)) {

								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();

									UserProfile userProfile = (UserProfile) cache.get(key);

									String keyValue = null;
									// 第二轮只在备用字段非空且尚未匹配时进行
									for (int i = 0; i < 2; i++) {
										if (i == 0) {
											keyValue = userProfile.getCreateTime();
										}

										if (i == 1) {
												if(!StringUtil.isBlank(userProfile.getItemsText())){
													if (cachedResults.get(userProfile
															.getTitle()) == null) {
														keyValue = userProfile.getItemsText();
													}else{
														break;
													}


												}else{
													break;
										}
									}
										int position = KmpSearch.indexOf(keyValue.toUpperCase()
										                                         .toCharArray(), index.toCharArray());
										if (position >= 0) {
											cachedResults.put(userProfile.getTitle(),
													userProfile);
											UserProfile keyValueUserProfile = (UserProfile) userProfile
													.clone();

											keyValueUserProfile
													.setBody(keyValueUserProfile.getCategory()
															.replaceAll("<font color='red'>",
																	""));// 取消以前可能的重叠
											keyValueUserProfile.setBody(keyValueUserProfile
													.getCategory().replaceAll("</font>", ""));

											if (keyValueUserProfile.getCategory().length() == keyword
													.length()) {

												ToneMapper
														.mapLevelA(0, keyValueUserProfile);
											} else {

												ToneMapper.mapLevelA(position + 1,
														keyValueUserProfile);

											}

											ArrayList segments = null;
											if (keyValueUserProfile.getCategory().length() != keyValueUserProfile
													.getCreateTime().length()&&keyValueUserProfile.getRemark().length()!= keyValueUserProfile
													.getCreateTime().length()) {
												if (i == 0) {
													segments = PinyinConverter.getInstance().convert(
															keyValueUserProfile.getCategory(), false);
												} else {
													segments = PinyinConverter.getInstance().convert(
															keyValueUserProfile.getCategory(), true);
												}

												keyValueUserProfile.setBody(highlightSegments(segments,
														keyword, position));
												keyValueUserProfile.setTitleHighlight(highlightSegments2(
														segments, keyword, position));
											} else {
												try {
													if (i == 0) {
														keyValueUserProfile.setTitleHighlight(highlightChars(
																index, "", keyValueUserProfile.getRemark()));
													}
													if (i == 1) {
														keyValueUserProfile.setTitleHighlight(highlightChars(
																index, "", keyValueUserProfile.getStatus()));
													}
												} catch (IOException e) {
													e.printStackTrace();
												}
												keyValueUserProfile.setBody(highlightSpan(keyValueUserProfile
														.getBody(), index, position));
											}

											Map hashMap = new HashMap();
											hashMap.put(userProfile.getTitle(),
													keyValueUserProfile);
											result.add(hashMap);
											dirty = true;
										}
									}
								}
							} else {
								for (Iterator it2 = cache.keySet().iterator(); it2  //外圈遍历result结果集中的对象
										.hasNext();) {
									Object key = it2.next();

									UserProfile userProfile = (UserProfile) cache.get(key);

									String keyValue = null;
									for (int i = 0; i < 2; i++) {
										if (i == 0) {
											keyValue = userProfile.getRemark();
										}
										if (i == 1) {
											//先前是否存在姓名匹配
											if (!StringUtil.isBlank(userProfile.getStatus())) {
												if (cachedResults.get(key) == null) {
													keyValue = userProfile.getStatus();
												}
											}else{
												break;
									}
										}
										int position = KmpSearch.indexOf(keyValue.toCharArray(),
												index.toCharArray());
										if (position >= 0&&cachedResults.get(key) == null) {
											cachedResults.put(userProfile.getTitle(),
													userProfile);
											UserProfile keyValueUserProfile = (UserProfile) userProfile
													.clone();
											keyValueUserProfile
													.setBody(keyValueUserProfile.getCategory()
															.replaceAll("<font color='red'>",
																	""));// 取消以前可能的重叠
											keyValueUserProfile.setBody(keyValueUserProfile
													.getCategory().replaceAll("</font>", ""));
											if (keyValueUserProfile.getEmail().length() == keyword
													.length()) {
												ToneMapper.mapLevelA(-1, keyValueUserProfile);
											} else {
												ToneMapper.mapLevelC(position + 1,
														keyValueUserProfile);
											}
											try {

												if (i == 0) {
													keyValueUserProfile.setBody(highlightChar(
															keyValueUserProfile.getCategory(),
															countUpperCase(keyValueUserProfile
																	.getRemark().substring(0,
																			position + 1))));
												} else {
													keyValueUserProfile.setBody(highlightChar(
															keyValueUserProfile.getCategory(),
															countUpperCase(keyValueUserProfile
																	.getStatus().substring(0,
																			position + 1))));
												}
												if (i == 0) {

													keyValueUserProfile
															.setTitleHighlight(highlightSpanWith(
																	keyValueUserProfile.getRemark(),
																	"", position, keyword));

												} else {
													keyValueUserProfile
															.setTitleHighlight(highlightSpanWith(
																	keyValueUserProfile.getStatus(),
																	"", position, keyword));
												}

											} catch (IOException e) {
												e.printStackTrace();
											}

											Map hashMap = new HashMap();
											hashMap.put(keyValueUserProfile.getTitle(),
													keyValueUserProfile);
											result.add(hashMap);

											dirty = true;
										}
									}
								}
							}

							if (!dirty) {
								deleted_names.add(index);
							}
						}
						for (Iterator it = deleted_names.iterator(); it.hasNext();) {
							String deleted_name = (String) it.next();
							another.remove(deleted_name);
						}
						cache.clear();
						cache.putAll(cachedResults);
						prefixIndex.put(keyword, another);
					}

					if (keyword.length() > 2) {
						List indices = (List) prefixIndex.get(keyword.substring(
								0, keyword.length() - 1));
						List another = new ArrayList();
						List deleted_names = new ArrayList();
						if (indices == null) {
							indices = new ArrayList();
						}
						for (Iterator it = indices.iterator(); it.hasNext();) {
							String index = (String) it.next();
							another.add(index
									+ keyword.substring(count - 1).toUpperCase());
							if (isPinyinMode(lastWord(index).toLowerCase()
									+ keyword.substring(count - 1))) {
								another.add(index + keyword.substring(count - 1));
							}
						}
						for (Iterator it = another.iterator(); it.hasNext();) {
							String index = (String) it.next();
							boolean dirty = false;
							if (isUpperCase(index)) {
								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();
									UserProfile userProfile = (UserProfile) cache.get(key);

									String keyValue = null;
									for (int i = 0; i < 2; i++) {
										if (i == 0) {
											keyValue = userProfile.getCreateTime();
										}
										if (i == 1) {
											if (StringUtil.isBlank(userProfile.getItemsText())
													|| cachedResults.get(userProfile.getTitle()) != null) {
												break;
											}
											keyValue = userProfile.getItemsText();
										}
										int position = KmpSearch.indexOf(keyValue.toUpperCase()
												.toCharArray(), index.toCharArray());
										if (position >= 0) {
											cachedResults.put(userProfile.getTitle(),
													userProfile);
											UserProfile keyValueUserProfile = (UserProfile) userProfile
													.clone();
											keyValueUserProfile
													.setBody(keyValueUserProfile.getCategory()
															.replaceAll("<font color='red'>", ""));// 取消以前可能的重叠
											keyValueUserProfile.setBody(keyValueUserProfile
													.getCategory().replaceAll("</font>", ""));
											if (keyValueUserProfile.getCategory().length() == keyword
													.length()) {
												ToneMapper.mapLevelA(0, keyValueUserProfile);
											} else {
												ToneMapper.mapLevelA(position + 1,
														keyValueUserProfile);
											}

											ArrayList segments = null;
											if (keyValueUserProfile.getCategory().length() != keyValueUserProfile
													.getCreateTime().length()&&keyValueUserProfile.getRemark().length()!= keyValueUserProfile
													.getCreateTime().length()) {
												if (i == 0) {
													segments = PinyinConverter.getInstance().convert(
															keyValueUserProfile.getCategory(), false);
												} else {
													segments = PinyinConverter.getInstance().convert(
															keyValueUserProfile.getCategory(), true);
												}

												keyValueUserProfile.setBody(highlightSegments(segments,
														keyword, position));
												keyValueUserProfile.setTitleHighlight(highlightSegments2(
														segments, keyword, position));
											} else {
												try {
													if (i == 0) {
														keyValueUserProfile.setTitleHighlight(highlightChars(
																index, "", keyValueUserProfile.getRemark()));
													} else {
														keyValueUserProfile.setTitleHighlight(highlightChars(
																index, "", keyValueUserProfile.getStatus()));
													}
												} catch (IOException e) {
													e.printStackTrace();
												}

												keyValueUserProfile.setBody(highlightSpan(
														keyValueUserProfile.getBody(), index, position));
											}

											Map hashMap = new HashMap();
											hashMap.put(keyValueUserProfile.getTitle(),
													keyValueUserProfile);
											result.add(hashMap);
											dirty = true;
										}
									}
								}
							} else {
								String[] atoms = index.split("");
								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();
									UserProfile userProfile = (UserProfile) cache.get(key);

									if (cachedResults.get(key) == null) {
										UserProfile keyValueUserProfile = (UserProfile) userProfile
												.clone();
										keyValueUserProfile
												.setBody(keyValueUserProfile.getCategory()
														.replaceAll("<font color='red'>", ""));// 取消以前可能的重叠
										keyValueUserProfile.setBody(keyValueUserProfile
												.getCategory().replaceAll("</font>", ""));
										for (int i = 0; i < 2; i++) {
											String keyValue = keyValueUserProfile.getRemark();
											String keyValueBody = keyValueUserProfile
													.getCategory();
											String highlightTitle = "";
											String highlightBody = "";
											if (i == 1) {
												if (!StringUtil.isBlank(userProfile.getStatus())) {

													keyValue = keyValueUserProfile.getStatus();
												} else {
													break;
												}
											}
											// 逐个字符依次匹配，前面的部分累加到高亮结果中
											for (int ii = 0; ii < atoms.length; ii++) {

												int position = KmpSearch.indexOf(keyValue
														.toCharArray(), atoms[ii].toCharArray());
												if (position >= 0) {

													if (atoms.length == 1) {
														if (keyword.length() == userProfile
																.getRemark().length()) {

															ToneMapper.mapLevelA(-1,
																	keyValueUserProfile);

														} else {
															ToneMapper.mapLevelB(position + 1,
																	keyValueUserProfile);
														}
													} else {

														if ((keyword.length() == userProfile
																.getRemark().length()) && position == 0&&i==0) {
															ToneMapper.mapLevelB(position,
																	keyValueUserProfile);
														}
														else if ((keyword.length() == userProfile
																.getStatus().length()) && position == 0&&i==1) {
															ToneMapper.mapLevelB(position,
																	keyValueUserProfile);
														}
														else if (ii == 0) {

															ToneMapper.mapLevelC(position + 1,
																	keyValueUserProfile);

														}
													}
													if (ii == atoms.length - 1) {
														cachedResults.put(userProfile.getTitle(),
																userProfile);
														try {

															if (ii == 0) {
																if (i == 0) {
																	keyValueUserProfile.setBody(highlightChar(
																			keyValueUserProfile.getCategory(),
																			countUpperCase(keyValueUserProfile
																					.getRemark().substring(
																							0, position + 1))));
																} else {
																	keyValueUserProfile.setBody(highlightChar(
																			keyValueUserProfile.getCategory(),
																			countUpperCase(keyValueUserProfile
																					.getStatus().substring(0,
																							position + 1))));
																}

															} else {
																keyValueUserProfile
																		.setBody(highlightBody
																				+ highlightSpanFlag(keyValueBody,
																				"", 0, true));
															}
															keyValueUserProfile
																	.setTitleHighlight(highlightTitle
																			+ highlightSpanOpt(keyValue,
																			atoms[ii], position, "", true));

														} catch (IOException e) {
															e.printStackTrace();
														}

														Map hashMap = new HashMap();
														hashMap.put(userProfile.getTitle(),
																keyValueUserProfile);
														result.add(hashMap);
														dirty = true;

													} else {
														try {
															highlightTitle += highlightSpanOpt(keyValue,
																	atoms[ii], position, "", false);

														} catch (IOException e) {
															e.printStackTrace();
														}

														keyValue = keyValue.substring(atoms[ii]
														                                      .length()
														                                      + position);
														if (ii == 0) {
															int a = 0;

															if (position == 0) {
																a = position;
															} else {
																if (i == 0) {
																	String prefix2 = userProfile
																			.getRemark().substring(0,
																					position);
																	a = prefix2.split("").length;
																} else {
																	String prefix2 = userProfile
																			.getStatus().substring(0,
																					position);
																	a = prefix2.split("").length;
																}
															}
															highlightBody += highlightSpanFlag(
																	keyValueBody, "", a + ii, false);
															keyValueBody = keyValueBody
																	.substring(a + ii + 1);
														} else {
															highlightBody += highlightSpanFlag(
																	keyValueBody, "", 0, false);
															keyValueBody = keyValueBody.substring(1);
														}

													}
												} else {
													break;
												}
											}
										}
									}
								}
							}

							if (!dirty) {
								deleted_names.add(index);
							}
						}
						for (Iterator it = deleted_names.iterator(); it.hasNext();) {
							String deleted_name = (String) it.next();
							another.remove(deleted_name);
						}
						cache.clear();
						cache.putAll(cachedResults);
						prefixIndex.put(keyword, another);
					}
					history.put(keyword, result);
				}
			} else {
				for (int ii = 0; ii < keyword.length(); ii++) {
					String keywordN = keyword.substring(0, ii + 1);
					int count2 = keywordN.length();
					List result2 = new ArrayList();

					if (keywordN.length() < 2) {
						result.clear();
						cache.clear();
						prefixIndex.clear();
						history.clear();

						List another = new ArrayList();
						another.add(keywordN.toUpperCase());
						for (Iterator it = list.iterator(); it.hasNext();) {
							UserProfile userProfile = (UserProfile) it.next();
							int position = KmpSearch.indexOf(userProfile.getRemark()
									.toCharArray(), keywordN.toUpperCase().toCharArray());

							if (position >= 0) {
								cache.put(userProfile.getTitle(), userProfile);
								UserProfile keyValueUserProfile = (UserProfile) userProfile
										.clone();
								if (keyValueUserProfile.getCategory().length() == keywordN
										.length()) {

									ToneMapper.mapLevelA(0, keyValueUserProfile);
								} else {
									ToneMapper.mapLevelA(position + 1, keyValueUserProfile);
								}
								try {
									keyValueUserProfile.setTitleHighlight(highlightSpanWith(keyValueUserProfile.getRemark(),
											"", position, keywordN));
								} catch (IOException e) {
									e.printStackTrace();
								}
								int position2 = KmpSearch.indexOf(keyValueUserProfile
										.getCreateTime().toCharArray(), keywordN
										.toLowerCase().toCharArray());
								if (position2 >= 0) {
									keyValueUserProfile.setBody(highlightSpan(
											keyValueUserProfile.getBody(), keywordN, position2));
								}


								Map hashMap = new HashMap();
								hashMap.put(userProfile.getTitle(), keyValueUserProfile);
								result.add(hashMap);
								result2.add(hashMap);
							}
						}
						// 添加索引法
						prefixIndex.put(keywordN, another);
					}

					if (keywordN.length() == 2) {
						result.clear();
						cachedResults.clear();
						List indices = (List) prefixIndex.get(keywordN.substring(0,
								keywordN.length() - 1));
						List another = new ArrayList();
						List deleted_names = new ArrayList();
						if (indices == null) {
							indices = new ArrayList();
						}
						for (Iterator it = indices.iterator(); it.hasNext();) {
							String index = (String) it.next();
							another.add(index
									+ keywordN.substring(count2 - 1).toUpperCase());
							if (isPinyinMode(index.toLowerCase() + keywordN.substring(count2 - 1))) {
								another.add(index + keywordN.substring(count2 - 1));
							}
						}

						for (Iterator it = another.iterator(); it.hasNext();) {
							String index = (String) it.next();
							boolean dirty = false;

							if (isUpperCase(index)) {

								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();
									UserProfile userProfile = (UserProfile) cache.get(key);
									int position = KmpSearch.indexOf(userProfile
											.getCreateTime().toUpperCase().toCharArray(),
											index.toCharArray());
									if (position >= 0) {
										cachedResults.put(userProfile.getTitle(),
												userProfile);
										UserProfile keyValueUserProfile = (UserProfile) userProfile
												.clone();

										keyValueUserProfile
												.setBody(keyValueUserProfile.getCategory()
														.replaceAll("<font color='red'>", ""));// 取消以前可能的重叠
										keyValueUserProfile.setBody(keyValueUserProfile
												.getCategory().replaceAll("</font>", ""));
										if (keyValueUserProfile.getCategory().length() == keywordN
												.length()) {

											ToneMapper.mapLevelA(0, keyValueUserProfile);
										} else {
											ToneMapper.mapLevelA(position + 1,
													keyValueUserProfile);
										}

										try {
											keyValueUserProfile.setTitleHighlight(highlightChars(
													index, "", keyValueUserProfile.getRemark()));
										} catch (IOException e) {
											e.printStackTrace();
										}

										keyValueUserProfile.setBody(highlightSpan(
												keyValueUserProfile.getBody(), index, position));

										Map hashMap = new HashMap();
										hashMap.put(keyValueUserProfile.getTitle(),
												keyValueUserProfile);
										result.add(hashMap);
										result2.add(hashMap);
										dirty = true;
									}

								}
							} else {
								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();
									UserProfile userProfile = (UserProfile) cache.get(key);
									int position = KmpSearch.indexOf(userProfile.getRemark()
											.toCharArray(), index.toCharArray());
									if (position >= 0) {
										if (cachedResults.get(key) == null) {
											cachedResults.put(userProfile.getTitle(),
													userProfile);
											UserProfile keyValueUserProfile = (UserProfile) userProfile
													.clone();

											keyValueUserProfile
													.setBody(keyValueUserProfile.getCategory()
															.replaceAll("<font color='red'>", ""));// 取消以前可能的重叠
											keyValueUserProfile.setBody(keyValueUserProfile
													.getCategory().replaceAll("</font>", ""));
											ToneMapper.mapLevelB(position, keyValueUserProfile);
											try {
												keyValueUserProfile.setBody(highlightChar(
														keyValueUserProfile.getCategory(),
														countUpperCase(keyValueUserProfile
																.getRemark().substring(0,
																		position + 1))));
												keyValueUserProfile.setTitleHighlight(highlightSpanWith(
														keyValueUserProfile.getRemark(), "", position,
														keywordN));
											} catch (IOException e) {
												e.printStackTrace();
											}

											Map hashMap = new HashMap();
											hashMap.put(keyValueUserProfile.getTitle(),
													keyValueUserProfile);
											result.add(hashMap);
											result2.add(hashMap);
											dirty = true;
										}

									}
								}
							}

							if (!dirty) {
								deleted_names.add(index);
							}
						}
						for (Iterator it = deleted_names.iterator(); it.hasNext();) {
							String deleted_name = (String) it.next();
							another.remove(deleted_name);
						}
						cache.clear();
						cache.putAll(cachedResults);
						prefixIndex.put(keywordN, another);
					}
					if (keywordN.length() > 2) {
						result.clear();
						cachedResults.clear();
						List indices = (List) prefixIndex.get(keywordN.substring(0,
								keywordN.length() - 1));
						List another = new ArrayList();
						List deleted_names = new ArrayList();
						if (indices == null) {
							indices = new ArrayList();
						}
						for (Iterator it = indices.iterator(); it.hasNext();) {
							String index = (String) it.next();
							another.add(index
									+ keywordN.substring(count2 - 1).toUpperCase());
							if (isPinyinMode(
									lastWord(index).toLowerCase() + keywordN.substring(count2 - 1))) {
								another.add(index + keywordN.substring(count2 - 1));
							}
						}

						for (Iterator it = another.iterator(); it.hasNext();) {
							String index = (String) it.next();
							boolean dirty = false;

							if (isUpperCase(index)) {

								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();
									UserProfile userProfile = (UserProfile) cache.get(key);
									int position = KmpSearch.indexOf(
											userProfile.getCreateTime().toUpperCase().toCharArray(),
											index.toCharArray());
									if (position >= 0) {
										cachedResults.put(userProfile.getTitle(),
												userProfile);
										UserProfile keyValueUserProfile = (UserProfile) userProfile
												.clone();

										keyValueUserProfile
												.setBody(keyValueUserProfile.getCategory()
														.replaceAll("<font color='red'>", ""));// 取消以前可能的重叠
										keyValueUserProfile.setBody(keyValueUserProfile
												.getCategory().replaceAll("</font>", ""));
										if (keyValueUserProfile.getCategory().length() == keywordN
												.length()) {

											ToneMapper.mapLevelA(0, keyValueUserProfile);
										} else {
											ToneMapper.mapLevelA(position + 1,
													keyValueUserProfile);
										}

										try {
											keyValueUserProfile.setTitleHighlight(highlightChars(
													index, "", keyValueUserProfile.getRemark()));
										} catch (IOException e) {
											e.printStackTrace();
										}

										keyValueUserProfile.setBody(highlightSpan(
												keyValueUserProfile.getBody(), index, position));

										Map hashMap = new HashMap();
										hashMap.put(keyValueUserProfile.getTitle(),
												keyValueUserProfile);
										result.add(hashMap);
										result2.add(hashMap);
										dirty = true;
									}

								}
							} else {
								String[] atoms = index.split("");
								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();
									UserProfile userProfile = (UserProfile) cache.get(key);
									if (cachedResults.get(key) == null) {
										UserProfile keyValueUserProfile = (UserProfile) userProfile
												.clone();
										keyValueUserProfile
												.setBody(keyValueUserProfile.getCategory()
														.replaceAll("<font color='red'>", ""));// 取消以前可能的重叠
										keyValueUserProfile.setBody(keyValueUserProfile
												.getCategory().replaceAll("</font>", ""));

										String keyValue = keyValueUserProfile.getRemark();
										String keyValueBody = keyValueUserProfile
												.getCategory();
										String highlightTitle = "";
										String highlightBody = "";
										// 逐个字符依次匹配，前面的部分累加到高亮结果中
										for (int ii3 = 0; ii3 < atoms.length; ii3++) {
											int position = KmpSearch.indexOf(
													keyValue.toCharArray(), atoms[ii3]
													                              .toCharArray());
											if (position >= 0) {
												if (atoms.length == 1) {
													ToneMapper.mapLevelB(position,
															keyValueUserProfile);

												} else {

													if ((keywordN.length() == userProfile
															.getRemark().length())
															&& position == 0) {
														ToneMapper.mapLevelB(position,
																keyValueUserProfile);
													} else 
													if (ii3 == 0) {

														ToneMapper.mapLevelC(position + 1,
																keyValueUserProfile);

													}
												}
												if (ii3 == atoms.length - 1) {
													cachedResults.put(userProfile.getTitle(),
															userProfile);
													try {

														keyValueUserProfile
																.setTitleHighlight(highlightTitle
																		+ highlightSpanOpt(keyValue,
																		atoms[ii3], position, "", true));
														keyValueUserProfile.setBody(highlightBody
																+ highlightSpanFlag(keyValueBody, "", 0, true));
													} catch (IOException e) {
														e.printStackTrace();
													}

													Map hashMap = new HashMap();
													hashMap.put(userProfile.getTitle(),
															keyValueUserProfile);
													result.add(hashMap);
													result2.add(hashMap);
													dirty = true;
												} else {
													try {
														highlightTitle += highlightSpanOpt(
																keyValue, atoms[ii3], position, "",
																false);

													} catch (IOException e) {
														e.printStackTrace();
													}

													keyValue = keyValue.substring(atoms[ii3].length()
															+ position);

													if (ii3 == 0) {
														int a = 0;

														if (position == 0) {
															a = position;
														} else {
															String prefix2 = userProfile.getRemark()
																	.substring(0, position);
															a = prefix2.split("").length;
														}

														highlightBody += highlightSpanFlag(keyValueBody,
																"", a + ii3, false);
														keyValueBody = keyValueBody.substring(a + ii3
																+ 1);
													} else {
														highlightBody += highlightSpanFlag(keyValueBody,
																"", 0, false);
														keyValueBody = keyValueBody.substring(1);
													}

												}
											} else {
												break;
											}
										}
									}
								}
							}

							if (!dirty) {
								deleted_names.add(index);
							}
						}
						for (Iterator it = deleted_names.iterator(); it.hasNext();) {
							String deleted_name = (String) it.next();
							another.remove(deleted_name);
						}
						cache.clear();
						cache.putAll(cachedResults);
						prefixIndex.put(keywordN, another);
					}

					history.put(keywordN, result2);
				}

			}
			for (Iterator it = list.iterator(); it.hasNext();) {

				UserProfile userProfile = (UserProfile) it.next();

				if (!StringUtil.isBlank(userProfile.getCategory())
						|| cachedResults.get(userProfile.getTitle()) == null
						) {

					int categroyIndex = KmpSearch.indexOf(userProfile
							.getCategory().toCharArray(), keyword.toCharArray());
					// 根据Category属性姓名来做
					if (categroyIndex >= 0) {
						UserProfile clonedUserProfile = (UserProfile) userProfile
								.clone();

						if (userProfile.getCategory().length() == keyword.length()) {// 如果姓是匹配中的整体
							ToneMapper.mapLevelA(0, clonedUserProfile);
						} else {
							ToneMapper.mapLevelC(categroyIndex + 1,
									clonedUserProfile);// 一般模式
						}

						clonedUserProfile.setBody(highlightAt(userProfile
								.getCategory(), keyword, categroyIndex));
						Map hashMap = new HashMap();
						hashMap.put(clonedUserProfile.getTitle(), clonedUserProfile);
						result.add(hashMap);

					}
				}
			}
		} else {
			// 单个字符：重建索引
			cache.clear();
			prefixIndex.clear();
			history.clear();

			List another = new ArrayList();
			another.add(keyword.toUpperCase());
			for (Iterator it = list.iterator(); it.hasNext();) {
				UserProfile userProfile = (UserProfile) it.next();
				String fullValue = null;
				String keyValue = null;
				for (int i = 0; i < 2; i++) {
					if (i == 0) {
						fullValue = userProfile.getCreateTime();
						keyValue = userProfile.getRemark();
					}
					if (i == 1) {
						if (StringUtil.isBlank(userProfile.getItemsText())
								|| cache.get(userProfile.getTitle()) != null) {
							continue;
						}
						fullValue = userProfile.getItemsText();
						keyValue = userProfile.getStatus();
					}
					int position = KmpSearch.indexOf(keyValue.toCharArray(),
							keyword.toUpperCase().toCharArray());
					if (position >= 0) {
						cache.put(userProfile.getTitle(), userProfile);
						UserProfile keyValueUserProfile = (UserProfile) userProfile
								.clone();
						if (keyValueUserProfile.getCategory().length() == keyword
								.length()) {
							ToneMapper.mapLevelA(0, keyValueUserProfile);
						} else {
							ToneMapper.mapLevelA(position + 1, keyValueUserProfile);
						}
						try {
							keyValueUserProfile.setTitleHighlight(highlightSpanWith(keyValue,
									"", position, keyword));
						} catch (IOException e) {
							e.printStackTrace();
						}
						int position2 = KmpSearch.indexOf(fullValue.toCharArray(),
								keyword.toLowerCase().toCharArray());
						if (position2 >= 0) {
							keyValueUserProfile.setBody(highlightSpan(
									keyValueUserProfile.getBody(), keyword, position2));
						}

						Map hashMap = new HashMap();
						hashMap.put(userProfile.getTitle(), keyValueUserProfile);
						result.add(hashMap);
					}
				}
			}
			prefixIndex.put(keyword, another);
			history.put(keyword, result);
		}
		return result;
	}
}

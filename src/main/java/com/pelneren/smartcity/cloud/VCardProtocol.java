/*
 * Converts contact records between VCard objects and vCard 2.1 text. Writing goes through
 * saveVCard (to a file) or vCard2String (to a string). Both emit properties in the fixed order of
 * the title array and pass the display name, addresses, signature, organisation and job title
 * through qpEncodeing. Reading runs paseerVCF, then nextLine to join broken and folded lines, then
 * parser, which matches each line against the title prefixes and hands the value to
 * vcardVoluation, QP-decoded when the line carries the ENCODING marker. The INDEX_ constants are
 * positions in title, and all four code paths rely on that alignment.
 */
package com.pelneren.smartcity.cloud;

import com.pelneren.io.FileHelper;
import com.pelneren.util.CollectionHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VCardProtocol {
	/**
	 * Property names addressed by the INDEX_ constants: entries 0 and 1 are the header lines, and
	 * the last entry is END, reached as title.length-1. parser scans entries 3 to 24 with
	 * startsWith and takes the first hit, so array order matters. Inserting an entry shifts every
	 * INDEX_ constant. Entry 2 (N) is neither written nor read, because both writers skip it and
	 * parser starts at 3.
	 */
	private static String[] title = {"BEGIN:VCARD",
									 "VERSION:2.1",
									 "N",
									 "FN",//3
									 "TEL;CELL;PREF",
									 "TEL;HOME",
									 "TEL;WORK",
									 "TEL;WORK;FAX",
									 "ADR;WORK",
									 "ADR;HOME",
									 "EMAIL;WORK",
									 "X-QQ",
									 "X-MSN",
									 "X-MICROBLOG",
									 "X-SIGNATURE",
									 "X-RELATED_CONTACT_ID",
									 "X-CONTENT_ID",
									 "X-HOMEPAGE",
									 "X-UUID",
									 "EMAIL;HOME",
									 "ORG",
									 "TITLE",//21
									 "X-ID",
									 "X-RINGPATH",
									 "URL;TYPE=PREF",//24
									 "END:VCARD"
									};
	
	/**
	 * Lines end with a bare line feed, which BufferedReader.readLine in nextLine also accepts
	 * alongside CR and CRLF.
	 */
	public static final String LINEBREAK = "\n";
	public static final String START = "BEGIN:VCARD";
	public static final String END = "END:VCARD";
	/**
	 * Appended right after the property name for QP-encoded values. parser looks for exactly this
	 * text, case-sensitively, so a file that spells or orders these parameters differently is read
	 * without QP decoding.
	 */
	public static final String ENCODING = ";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE";
	/**
	 * Written between parameters and value; parser finds the value with indexOf(":") rather than
	 * this constant, so the two must stay the same character.
	 */
	public static final char SEPARATOR = ':';
	
	/**
	 * Each constant must equal the position of its property in title, since vcardVoluation
	 * switches on them. INDEX_X_UID addresses the X-UUID entry and INDEX_X_CONTENT_ID the
	 * X-CONTENT_ID entry holding the contact id.
	 */
	public static final int INDEX_N = 2;
	public static final int INDEX_FN = 3;
	public static final int INDEX_TEL_CELL = 4;
	public static final int INDEX_TEL_HOME = 5;
	public static final int INDEX_TEL_WORK = 6;
	public static final int INDEX_TEL_WORK_FAX = 7;
	public static final int INDEX_ADR_WORK = 8;
	public static final int INDEX_ADR_HOME = 9;
	public static final int INDEX_EMAIL_WORK = 10;
	public static final int INDEX_X_QQ = 11;
	public static final int INDEX_X_MSN = 12;
	public static final int INDEX_X_WEIBO = 13;
	public static final int INDEX_X_SIGNATURE = 14;
	public static final int INDEX_X_RELATED_CONTACT_ID = 15;
	public static final int INDEX_X_CONTENT_ID = 16;
	public static final int INDEX_X_HOMEPAGE = 17;
	public static final int INDEX_X_UID = 18;
	public static final int INDEX_EMAIL_HOME = 19;
	public static final int INDEX_ORG = 20;
	public static final int INDEX_TITLE = 21;
	public static final int INDEX_CARDID = 22;
	public static final int INDEX_RINGPATH = 23;
	public static final int INDEX_URL = 24;
	
	public static final String EXTENSION = ".vcf";
	
	
	/**
	 * Writes every card in the list to one file, in title order, skipping null or empty strings,
	 * null or empty list entries and zero ids. A card with nothing set yields only BEGIN, VERSION
	 * and END. I/O errors are printed and swallowed, so the caller cannot tell whether the write
	 * succeeded. A null path does nothing.
	 */
	public static void saveVCard(String path, ArrayList<VCard> vcards){
		
		if(path!=null){
			
			BufferedWriter bw = null;
			
			try {
				
				// When the helper returns null, nothing is written and no exception reaches the
				// caller.
				File file = FileHelper.createFile(path, true);
				
				if(file!=null){
					// FileWriter uses the platform default charset; QP-encoded fields are pure
					// ASCII, but numbers, emails, ids and links are written as given.
					bw = new BufferedWriter(new FileWriter(file));
					
					for(VCard vc:vcards){
						/** BEGIN **/
						bw.write(title[0]);
						bw.write(LINEBREAK);
						
						/** VERSION **/
						bw.write(title[1]);
						bw.write(LINEBREAK);
						
						/** displayName **/
						String displayName = "";
						if(vc.getDisplayName()!=null){
							displayName = vc.getDisplayName();
						}
						if(displayName!=null&&displayName.length()>0){
							bw.write(title[INDEX_FN]);
							// Yields for example "FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:Ann
							// Lee", because qpEncodeing keeps spaces as they are.
							bw.write(ENCODING + SEPARATOR + qpEncodeing(displayName));
							bw.write(LINEBREAK);
						}
						
						List<String> temp = null;
						
						/** Mobile number(s) **/
						temp = vc.getMobileNumber();
						if(temp!=null){
							for (int i = 0; i < temp.size(); i++) {
								String number = temp.get(i);
								if(number!=null&&number.length()>0){
									// Numbers are written verbatim, e.g. "TEL;CELL;PREF:123".
									bw.write(title[INDEX_TEL_CELL] + SEPARATOR + number);
									bw.write(LINEBREAK);
								}
							}
						}
						
						/** Home number(s) **/
						temp = vc.getHomeNumber();
						if(temp!=null){
							for (int i = 0; i < temp.size(); i++) {
								String number = temp.get(i);
								if(number!=null&&number.length()>0){
									bw.write(title[INDEX_TEL_HOME] + SEPARATOR + temp.get(i));
									bw.write(LINEBREAK);
								}
							}
						}
						
						/** Office number(s) **/
						temp = vc.getOfficeNumber();
						if(temp!=null){
							for (int i = 0; i < temp.size(); i++) {
								String number = temp.get(i);
								if(number!=null&&number.length()>0){
									bw.write(title[INDEX_TEL_WORK] + SEPARATOR + number);
									bw.write(LINEBREAK);
								}
							}
						}
						
						/** Fax number(s) **/
						temp = vc.getFaxNumber();
						if(temp!=null){
							for (int i = 0; i < temp.size(); i++) {
								String number = temp.get(i);
								if(number!=null&&number.length()>0){
									bw.write(title[INDEX_TEL_WORK_FAX] + SEPARATOR + number);
									bw.write(LINEBREAK);
								}
							}
						}
						
						/** Office address **/
						displayName = vc.getOfficAddress();
						// displayName is reused as scratch space for each single-valued field from
						// here on.
						if(displayName!=null&&displayName.length()>0){
							// QP-encoded so non-ASCII text and newlines (turned into =0A) keep the
							// property on one physical line.
							bw.write(title[INDEX_ADR_WORK] + ENCODING + SEPARATOR + qpEncodeing(vc.getOfficAddress()));
							bw.write(LINEBREAK);
						}
						
						/** Home address **/
						displayName = vc.getHomeAddress();
						if(displayName!=null&&displayName.length()>0){
							bw.write(title[INDEX_ADR_HOME] + ENCODING + SEPARATOR + qpEncodeing(vc.getHomeAddress()));
							bw.write(LINEBREAK);
						}
						
						/** Work Email(s) **/
						temp = vc.geteMailWork();
						if(temp!=null){
							for (int i = 0; i < temp.size(); i++) {
								String number = temp.get(i);
								if(number!=null&&number.length()>0){
									bw.write(title[INDEX_EMAIL_WORK] + SEPARATOR + number);
									bw.write(LINEBREAK);
								}
							}
						}
						
						/** QQ **/
						displayName = vc.getQQ();
						if(displayName!=null&&displayName.length()>0){
							bw.write(title[INDEX_X_QQ] + SEPARATOR + vc.getQQ());
							bw.write(LINEBREAK);
						}
						
						/** MSN **/
						displayName = vc.getMSN();
						if(displayName!=null&&displayName.length()>0){
							bw.write(title[INDEX_X_MSN] + SEPARATOR + vc.getMSN());
							bw.write(LINEBREAK);
						}
						
						/** WEIBO **/
						displayName = vc.getWeiBo();
						if(displayName!=null&&displayName.length()>0){
							bw.write(title[INDEX_X_WEIBO] + SEPARATOR + vc.getWeiBo());
							bw.write(LINEBREAK);
						}
						
						/** SIGNATURE **/
						displayName = vc.getSignature();
						if(displayName!=null&&displayName.length()>0){
							bw.write(title[INDEX_X_SIGNATURE] + ENCODING + SEPARATOR + qpEncodeing(vc.getSignature()));
							bw.write(LINEBREAK);
						}
						

						/** RELATED-CONTACT-ID **/
						if(vc.getRelated_contact_id()!=0){
							// Ids are written as decimal longs. Zero means unset and is omitted,
							// so an id of 0 is not written.
							bw.write(title[INDEX_X_RELATED_CONTACT_ID] + SEPARATOR + vc.getRelated_contact_id());
							bw.write(LINEBREAK);
						}

						/** CONTACT-ID **/
						if(vc.getContact_id()!=0){
							bw.write(title[INDEX_X_CONTENT_ID] + SEPARATOR + vc.getContact_id());
							bw.write(LINEBREAK);
						}
						
						/** HOMEPAGE **/
						displayName = vc.getHomePage();
						if(displayName!=null&&displayName.length()>0){
							bw.write(title[INDEX_X_HOMEPAGE] + SEPARATOR + vc.getHomePage());
							bw.write(LINEBREAK);
						}
						

						/** UUID **/
						displayName = vc.getUuid();
						if(displayName!=null&&displayName.length()>0){
							bw.write(title[INDEX_X_UID] + SEPARATOR + vc.getUuid());
							bw.write(LINEBREAK);
						}
						
						/** Home Email(s) **/
						temp = vc.geteMailHome();
						if(temp!=null){
							for (int i = 0; i < temp.size(); i++) {
								String number = temp.get(i);
								if(number!=null&&number.length()>0){
									bw.write(title[INDEX_EMAIL_HOME] + SEPARATOR + number);
									bw.write(LINEBREAK);
								}
							}
						}
							

						/** organisation */
						displayName = vc.getOrg();
						if(displayName!=null&&displayName.length()>0){
							bw.write(title[INDEX_ORG] + ENCODING + SEPARATOR + qpEncodeing(vc.getOrg()));
							bw.write(LINEBREAK);
						}

						/** title */
						displayName = vc.getTitle();
						if(displayName!=null&&displayName.length()>0){
							bw.write(title[INDEX_TITLE] + ENCODING + SEPARATOR + qpEncodeing(vc.getTitle()));
							bw.write(LINEBREAK);
						}
						
						/** Cardid */
						displayName = vc.getCardid();
						if(displayName!=null&&displayName.length()>0){
							bw.write(title[INDEX_CARDID] + SEPARATOR + vc.getCardid());
							bw.write(LINEBREAK);
						}
						

						/** Ringtone Path */
						displayName = vc.getRingtonePath();
						if(displayName!=null&&displayName.length()>0){
							bw.write(title[INDEX_RINGPATH] + SEPARATOR + vc.getRingtonePath());
							bw.write(LINEBREAK);
						}

						/** Url */
						displayName = vc.getUrl();
						if(displayName!=null&&displayName.length()>0){
							bw.write(title[INDEX_URL] + SEPARATOR + vc.getUrl());
							bw.write(LINEBREAK);
						}

						/** END **/
						bw.write(title[title.length-1]);
						bw.write(LINEBREAK);
						// Flushed after each card so earlier cards reach the file even if a later
						// write throws.
						bw.flush();
						
						}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				// Closed in finally so the file is released on both the success and the failure
				// path.
				if(bw!=null){
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	
	/**
	 * Builds the same text as saveVCard for one card, with looser checks. FN is always emitted.
	 * Single-valued strings are only null-checked, so an empty string gives a property with an
	 * empty value. List entries are appended without any check, and a null entry becomes the text
	 * "null". vc must not be null.
	 */
	public static String vCard2String(VCard vc){
		StringBuffer sb = new StringBuffer();

						/** BEGIN **/
						sb.append(title[0]);
						sb.append(LINEBREAK);
						
						/** VERSION **/
						sb.append(title[1]);
						sb.append(LINEBREAK);
						
						/** displayName **/
						String displayName = "";
						if(vc.getDisplayName()!=null){
							// Appending to the empty string leaves the display name unchanged.
							displayName = new StringBuilder(String.valueOf(displayName)).append(vc.getDisplayName()).toString();
						}
						// Emitted even without a name: the line then ends in an empty value.
						// vcardVoluation ignores that value on re-reading, so displayName stays
						// null and parser drops the card.
						sb.append(title[INDEX_FN]);
						sb.append(ENCODING + SEPARATOR + qpEncodeing(displayName));
						sb.append(LINEBREAK);
						
						List<String> temp = null;
						
						/** Mobile number(s) **/
						temp = vc.getMobileNumber();
						if(temp!=null){
							for (int i = 0; i < temp.size(); i++) {
									// Unlike saveVCard, empty or null numbers are not skipped
									// here.
									sb.append(new StringBuilder(String.valueOf(title[INDEX_TEL_CELL]))
				        	                    .append(SEPARATOR).append(temp.get(i)).toString());
									sb.append(LINEBREAK);
							}
						}
						
						/** Home number(s) **/
						temp = vc.getHomeNumber();
						if(temp!=null){
							for (int i = 0; i < temp.size(); i++) {
									sb.append(new StringBuilder(String.valueOf(title[INDEX_TEL_HOME]))
				        	                    .append(SEPARATOR).append(temp.get(i)).toString());
									sb.append(LINEBREAK);
							}
						}
						
						/** Office number(s) **/
						temp = vc.getOfficeNumber();
						if(temp!=null){
							for (int i = 0; i < temp.size(); i++) {
									sb.append(new StringBuilder(String.valueOf(title[INDEX_TEL_WORK]))
				        	                    .append(SEPARATOR).append(temp.get(i)).toString());
									sb.append(LINEBREAK);
							}
						}
						
						/** Fax number(s) **/
						temp = vc.getFaxNumber();
						if(temp!=null){
							for (int i = 0; i < temp.size(); i++) {
									sb.append(new StringBuilder(String.valueOf(title[INDEX_TEL_WORK_FAX]))
				        	                    .append(SEPARATOR).append(temp.get(i)).toString());
									sb.append(LINEBREAK);
							}
						}
						
						/** Office address **/
						if(vc.getOfficAddress()!=null){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_ADR_WORK]))
							          .append(ENCODING).append(SEPARATOR)
							          .append(qpEncodeing(vc.getOfficAddress())).toString());
							sb.append(LINEBREAK);
						}
						
						/** Home address **/
						if(vc.getHomeAddress()!=null){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_ADR_HOME]))
							          .append(ENCODING).append(SEPARATOR)
							          .append(qpEncodeing(vc.getHomeAddress())).toString());
							sb.append(LINEBREAK);
						}
						
						/** Work Email(s) **/
						temp = vc.geteMailWork();
						if(temp!=null){
							for (int i = 0; i < temp.size(); i++) {
									sb.append(new StringBuilder(String.valueOf(title[INDEX_EMAIL_WORK]))
				        	                    .append(SEPARATOR).append(temp.get(i)).toString());
									sb.append(LINEBREAK);
							}
						}
						
						/** QQ **/
						if(vc.getQQ()!=null){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_X_QQ]))
							          .append(SEPARATOR).append(vc.getQQ()).toString());
							sb.append(LINEBREAK);
						}
						
						/** MSN **/
						if(vc.getMSN()!=null){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_X_MSN]))
							          .append(SEPARATOR).append(vc.getMSN()).toString());
							sb.append(LINEBREAK);
						}
						
						/** WEIBO **/
						if(vc.getWeiBo()!=null){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_X_WEIBO]))
							          .append(SEPARATOR).append(vc.getWeiBo()).toString());
							sb.append(LINEBREAK);
						}
						
						/** SIGNATURE **/
						if(vc.getSignature()!=null){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_X_SIGNATURE]))
							          .append(ENCODING).append(SEPARATOR)
							          .append(qpEncodeing(vc.getSignature())).toString());
							sb.append(LINEBREAK);
						}
						
						/** RELATED-CONTACT-ID **/
						if(vc.getRelated_contact_id()!=0){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_X_RELATED_CONTACT_ID]))
							          .append(SEPARATOR).append(vc.getRelated_contact_id()).toString());
							sb.append(LINEBREAK);
						}

						/** CONTACT-ID **/
						if(vc.getContact_id()!=0){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_X_CONTENT_ID]))
							          .append(SEPARATOR).append(vc.getContact_id()).toString());
							sb.append(LINEBREAK);
						}
						
						/** HOMEPAGE **/
						if(vc.getHomePage()!=null){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_X_HOMEPAGE]))
							          .append(SEPARATOR).append(vc.getHomePage()).toString());
							sb.append(LINEBREAK);
						}
						
						/** UUID **/
						if(vc.getUuid()!=null){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_X_UID]))
			        	                      .append(SEPARATOR).append(vc.getUuid()).toString());
							sb.append(LINEBREAK);
						}
						
						/** Home Email(s) **/
						temp = vc.geteMailHome();
						if(temp!=null){
							for (int i = 0; i < temp.size(); i++) {
									sb.append(new StringBuilder(String.valueOf(title[INDEX_EMAIL_HOME]))
				        	                    .append(SEPARATOR).append(temp.get(i)).toString());
									sb.append(LINEBREAK);
							}
						}

						/** organisation */
						if(vc.getOrg()!=null){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_ORG]))
							          .append(ENCODING).append(SEPARATOR)
							          .append(qpEncodeing(vc.getOrg())).toString());
							sb.append(LINEBREAK);
						}

						/** title */
						if(vc.getTitle()!=null){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_TITLE]))
							          .append(ENCODING).append(SEPARATOR)
							          .append(qpEncodeing(vc.getTitle())).toString());
							sb.append(LINEBREAK);
						}
						
						/** Cardid */
						if(vc.getCardid()!=null){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_CARDID]))
			                          .append(SEPARATOR).append(vc.getCardid()).toString());
							sb.append(LINEBREAK);
						}
						

						/** Ringtone Path */
						if(vc.getRingtonePath()!=null){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_RINGPATH]))
		                              .append(SEPARATOR).append(vc.getRingtonePath()).toString());
							sb.append(LINEBREAK);
						}

						/** Url */
						if(vc.getUrl()!=null){
							sb.append(new StringBuilder(String.valueOf(title[INDEX_URL]))
	                                    .append(SEPARATOR).append(vc.getUrl()).toString());
							sb.append(LINEBREAK);
						}

						/** END **/
						sb.append(title[title.length-1]);
						sb.append(LINEBREAK);

		return sb.toString();
	}
	
	/**
	 * Opens the file name inside directory path and reads it with the platform default charset. It
	 * collects logical lines through nextLine and passes them to parser. Null arguments, a path
	 * that is not a regular file, or any exception all return the helper's fallback list instead
	 * of a partial result. That includes a NumberFormatException from a non-numeric id.
	 */
	public static ArrayList<VCard> paseerVCF(String path, String name){
		
		if(path!=null&&name!=null){

			BufferedReader bufReader = null;
			FileInputStream is = null;
			
			File file = new File(path, name);
			
			try {
				// isFile already implies existence.
				if(file.isFile()&&file.exists()){
				     is = new FileInputStream(file);
				     bufReader = new BufferedReader(new InputStreamReader(is));
					
					  //读取文件流  
					LinkedList<String> l = new LinkedList<String>();
				    String str = "";  
				    
		    	    while((str=nextLine(bufReader))!=null){
		    	    	l.add(str);
					     }
				    // The whole file is buffered as lines before parsing, so memory grows with
				    // file size.
				    return parser(l);
				    } else{
				    	return CollectionHelper.getNullArrayList();
				    }
			} catch (Exception e) {
				return CollectionHelper.getNullArrayList();
			} finally{
				// Both are closed whether parsing succeeded, failed or never started.
				FileHelper.close(is);
				FileHelper.close(bufReader);
			}
			
		}
		return CollectionHelper.getNullArrayList();
	}
	
	/**
	 * A two-state scan where index true means outside a card. A BEGIN line starts a fresh VCard,
	 * the lines up to END fill it, and END keeps it only if a display name was set. Lines outside
	 * a card are ignored. Property names match case-insensitively through toUpperCase, but values
	 * come from the original line. Null or empty input returns the helper's fallback list.
	 */
	public static ArrayList<VCard> parser(List<String> l){
		
		if(l!=null&&l.size()!=0){
			boolean index = true;
			VCard vc = null;
			ArrayList<VCard> list = new ArrayList<VCard>();
			int length = title.length-1;
			
			for (String s : l) {
				// Matched by prefix. A second BEGIN before END replaces the partly filled card,
				// which is then lost.
				if(s.toUpperCase().startsWith(START)){
					vc = new VCard();
					index = false;
				} else if(!index){
					// END must match the whole line after uppercasing, which works because
					// nextLine has already trimmed surrounding whitespace.
					if(s.toUpperCase().equals(END)){
						// Cards without an FN value are discarded, e.g. one holding only TEL
						// lines.
						if(vc.displayName!=null){
							list.add(vc);
						}
						index = true;
					} else{
						// Runs from FN (3) to URL (24), skipping BEGIN, VERSION, N and END.
						// Example: "TEL;WORK;FAX:555" starts with "TEL;WORK" at i=6, is excluded
						// by the second condition, and then matches the fax entry at i=7. Without
						// that exclusion, faxes would be stored as office numbers.
						for (int i = 3; i < length; i++) {
							if(s.toUpperCase().startsWith(title[i]) && !(i == INDEX_TEL_WORK && s.toUpperCase().startsWith(title[INDEX_TEL_WORK_FAX]))){
								// Example: "ADR;WORK;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:Main
								// St=0A2" yields "Main St", a newline, then "2". qpDecoding also
								// turns underscores into spaces, which plain values keep as they
								// are.
								if(s.contains(ENCODING)){
									vc = vcardVoluation(vc, i, qpDecoding(s.substring(s.indexOf(":") + 1)));
								} else{
									vc = vcardVoluation(vc, i, s.substring(s.indexOf(":") + 1));
								}
								// Stops at the first matching property, so one line sets at most
								// one field.
								break;
							}
						}
					}
				}
			}
			return list;
		}
		return CollectionHelper.getNullArrayList();
	}
	

	
	/**
	 * Stores value in the field chosen by flag. Phones and emails are appended, so repeats
	 * accumulate; other fields are overwritten, so the last occurrence wins. A null or empty
	 * value, or an unknown flag, changes nothing. The same vc is returned.
	 */
	public static VCard vcardVoluation(VCard vc, int flag, String value){
		if(value!=null&&value.length()!=0){
			switch (flag) {
			/** displayName **/
			case INDEX_FN:
				vc.setDisplayName(value);
				break;
			/** Mobile number(s) **/
			case INDEX_TEL_CELL:
				vc.addMobileNumber(value);
				break;
			/** Home number(s) **/
			case INDEX_TEL_HOME:
				vc.addHomeNumber(value);
				break;
			/** Office number(s) **/
			case INDEX_TEL_WORK:
				vc.addOfficeNumber(value);
				break;
			/** Fax number(s) **/
			case INDEX_TEL_WORK_FAX:
				vc.addFaxNumber(value);
				break;
			/** Office address **/
			case INDEX_ADR_WORK:
				vc.setOfficAddress(value);
				break;
			/** Home address **/
			case INDEX_ADR_HOME:
				vc.setHomeAddress(value);
				break;
			/** Work Email(s) **/
			case INDEX_EMAIL_WORK:
				vc.addEmailWork(value);
				break;
			/** QQ **/
			case INDEX_X_QQ:
				vc.setQQ(value);
				break;
			/** MSN **/
			case INDEX_X_MSN:
				vc.setMSN(value);
				break;
			/** WEIBO **/
			case INDEX_X_WEIBO:
				vc.setWeiBo(value);
				break;
			/** SIGNATURE **/
			case INDEX_X_SIGNATURE:
				vc.setSignature(value);
				break;
			/** RELATED-CONTACT-ID **/
			case INDEX_X_RELATED_CONTACT_ID:
				// Long.parseLong throws NumberFormatException on non-numeric text; parser does not
				// catch it, so it reaches paseerVCF.
				vc.setRelated_contact_id(Long.parseLong(value));
				break;
			/** CONTACT-ID **/
			case INDEX_X_CONTENT_ID:
				vc.setContact_id(Long.parseLong(value));
				break;
			/** HOMEPAGE **/
			case INDEX_X_HOMEPAGE:
				vc.setHomePage(value);
				break;
			/** UUID **/
			case INDEX_X_UID:
				vc.setUuid(value);
				break;
			/** Home Email(s) **/
			case INDEX_EMAIL_HOME:
				vc.addEmailHome(value);
				break;
			/** organisation */
			case INDEX_ORG:
				vc.setOrg(value);
				break;
			/** title */
			case INDEX_TITLE:
				vc.setTitle(value);
				break;
			/** Cardid */
			case INDEX_CARDID:
				vc.setCardid(value);
				break;
			/** Ringtone Path */
			case INDEX_RINGPATH:
				vc.setRingtonePath(value);
				break;
			/** Url */
			case INDEX_URL:
				vc.setUrl(value);
				break;
			default:
				break;
			}
		}
		return vc;
	}
	
	
	/**
	 * Removes soft line breaks, takes ASCII bytes, maps underscore to space, and replaces each =XY
	 * with byte 0xXY. The result is read as UTF-8. Example: "=C3=A9_x" gives bytes C3 A9 20 78,
	 * which read as "é x". Null input or any exception returns "".
	 */
	public static String qpDecoding(String str) {
				if (str == null) {
					return "";
				}
				byte[] bytes = null;
				
				try {
					// getBytes("US-ASCII") turns non-ASCII characters into '?', so the input is
					// expected to be QP text only.
					bytes = str.replaceAll("=\n", "").getBytes("US-ASCII");
					// 下划线转为空格
					for (int i = 0; i < bytes.length; i++) {
						byte b = bytes[i];
						if(b==95){
							bytes[i] = (byte)' ';
						} else{
							bytes[i] = b;
						}
					}
					
				    ByteArrayOutputStream buffer = new ByteArrayOutputStream(); 
					int b;
					for (int i = 0; i < bytes.length; i++) {
						b = (int) bytes[i];
						if (b == '=') {
							try {
								// Both digits are consumed even when invalid, so "=ZZ" drops all
								// three characters.
								int u = Character.digit((char) bytes[++i], 16);
								int l = Character.digit((char) bytes[++i], 16);
								if (u == -1 || l == -1)
									continue;
								// (u<<4)+l lies in 0..255; e.g. u=12, l=3 gives 195, the byte C3.
								buffer.write((char) ((u << 4) + l));
							} catch (ArrayIndexOutOfBoundsException e) {
								// A trailing "=" or "=X" runs past the array. The catch prints it,
								// and the loop ends because i is already past the end, so those
								// characters are dropped.
								e.printStackTrace();
								}
						} else{
							buffer.write(b);
						}
					}
					// Decoding as UTF-8 matches the byte form qpEncodeing produces.
					return new String(buffer.toByteArray(),"UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					}
				return "";
	}
	/**
	 * Copies printable ASCII other than '=', keeps spaces, and writes '=' as =3D and a newline as
	 * =0A. All other characters, including tab, CR and non-ASCII, become their UTF-8 bytes, each
	 * written as =XY in uppercase hex. No soft line breaks are inserted, so long values stay on
	 * one line. s must not be null; every caller checks first.
	 */
	public static String qpEncodeing(String s) {
		  char[] chars = s.toCharArray();
		  StringBuffer sb = new StringBuffer();
		  for (int i = 0; i < chars.length; i++) {
		   if (chars[i] >= 33 && chars[i] <= 126 && chars[i] != '=' && chars[i] != '\n') {
		    sb.append(chars[i]);
		   } else if (chars[i] == '=') {
		    sb.append("=3D");
		   } else if (chars[i] == '\n') {
		    sb.append("=0A");
		   } else if (chars[i] == ' ') {
		    sb.append(" ");
		   } else {
		    StringBuffer temp = new StringBuffer();
		    temp.append(chars[i]);
		    // A high surrogate is encoded together with the next char, so a character outside the
		    // BMP becomes one four-byte UTF-8 sequence rather than two separate halves.
		    if (Character.isHighSurrogate(chars[i]) && i + 1 < chars.length) {
		     temp.append(chars[++i]);
		    }
		    String str = temp.toString();
		    byte[] bs = null; 
		    
				try {
					bs = str.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		    
		    String ascii = null;
		    // 处理每个 UTF-8 字节，取补齐高位后十六进制串的最后两位
		    if(bs!=null){
		     for(int k=0; k<bs.length; k++){
		      // ORing with 0xFFFFFF00 makes every byte print as eight hex digits, e.g. tab (0x09)
		      // gives "ffffff09" and so "=09".
		      ascii = String.valueOf(Integer.toHexString(((int)bs[k]) | 0xFFFFFF00));
		      char a = ' ';
		      char b = ' ';
		      
		      // Integer.toHexString of a negative byte yields eight hex digits such as "ffffffe4",
		      // so positions 6 and 7 are the byte's own two digits; every byte is given its high
		      // bits first so this also holds for bytes below 0x80.
		      if(ascii.charAt(6)>='a'&&ascii.charAt(6)<='z'){
		    	  // Subtracting 32 upper-cases a hex letter, e.g. "e9" becomes "E9". Digits pass
		    	  // through unchanged.
		    	  a = (char) (ascii.charAt(6)-32);
		      } else{
		    	  a = ascii.charAt(6);
		      }
		      
		      if(ascii.charAt(7)>='a'&&ascii.charAt(7)<='z'){
		    	  b = (char) (ascii.charAt(7)-32);
		      } else{
		    	  b = ascii.charAt(7);
		      }
		      
		      sb.append("=" + a + b);
		     }
		    } 
		   }
		  }
		  return sb.toString();
		 }
	
	/**
	 * Returns the next logical line, or null at end of stream. It skips blank lines and joins
	 * lines ending in a QP soft break. It unfolds a single following line that begins with space
	 * or tab, then trims the result.
	 */
	public static String nextLine(BufferedReader reader) throws IOException {
		String readLine = reader.readLine();
		if(readLine==null){
			return null;
		}
		
		while (readLine.length() == 0) {
			readLine = reader.readLine();
			if(readLine==null){
				return null;
			}
		}

		// 解析多行数据
		while (readLine.endsWith("=")) {
			// The trailing '=' is removed and the next physical line appended, so "ab=" followed
			// by "cd" becomes "abcd".
			readLine = readLine.substring(0, readLine.length() - 1)
					+ reader.readLine();
		}

		// 解析自动折行数据
		reader.mark(1);
		// mark(1) lets one character be peeked and pushed back with reset, leaving the stream
		// position unchanged.
		int next = reader.read();
		reader.reset();
		if (next == ' ' || next == '\t') {
			// Only one continuation line is joined, and its leading space or tab is dropped before
			// appending.
			String tmp = reader.readLine();
			readLine += tmp.substring(1);
		}
		// Trimming also strips trailing spaces from values, and lets parser recognise an END line
		// with surrounding whitespace.
		readLine = readLine.trim();
		return readLine;
	}


	/**
	 * Writes two cards to a fixed path: one with two mobile numbers, and one empty card that
	 * produces only BEGIN, VERSION and END lines.
	 */
	public static void main(String[] args) {
		ArrayList<VCard> v = new ArrayList<VCard>();
		VCard vvv = new VCard();
		vvv.addMobileNumber("123");
		vvv.addMobileNumber("456");
		v.add(vvv);
		v.add(new VCard());
		VCardProtocol.saveVCard("c:/out.vcf", v);
	}
}

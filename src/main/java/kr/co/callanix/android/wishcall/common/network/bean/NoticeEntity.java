/*
 * Holds one notice record as private fields, each with a getter and setter pair, so callers fill
 * it field by field and read it back. Nothing is checked, so unset strings stay null and unset
 * numbers stay zero.
 */
package kr.co.callanix.android.wishcall.common.network.bean;

public class NoticeEntity {
	private int NoticeID;
	private int NoticeTypeID;
	private String Title;
	private String Contents;
	private int ReadCount;
	private String RegistDT;

	public int getNoticeID() {
		return NoticeID;
	}

	public void setNoticeID(int noticeID) {
		NoticeID = noticeID;
	}

	public int getNoticeTypeID() {
		return NoticeTypeID;
	}

	public void setNoticeTypeID(int noticeTypeID) {
		NoticeTypeID = noticeTypeID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContents() {
		return Contents;
	}

	public void setContents(String contents) {
		Contents = contents;
	}

	public int getReadCount() {
		return ReadCount;
	}

	public void setReadCount(int readCount) {
		ReadCount = readCount;
	}

	public String getRegistDT() {
		return RegistDT;
	}

	public void setRegistDT(String registDT) {
		RegistDT = registDT;
	}
}

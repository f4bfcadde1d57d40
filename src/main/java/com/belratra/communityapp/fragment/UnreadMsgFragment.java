package com.belratra.communityapp.fragment;

/**
 * The unread tab (page 0) of MyMsgActivity: ReadMsgFragment's paged list, asking for type "20"
 * and keeping its error text in MyToast slot 0.
 */
public class UnreadMsgFragment extends ReadMsgFragment {

	public UnreadMsgFragment() {
		tab = 0;
		type = "20";
	}
}

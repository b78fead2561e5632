/*
 * String identifiers for fragment pages, which its Javadoc limits to the main interface. Every
 * value is distinct, so each constant names exactly one page.
 */
package com.ralrofen.sociality.lib.config;

/**
 * just for main interface fragment
 * 
 */
public interface FragmentPageConfig {
    public static final String FRAGMENT_PAGE_CONNECTION = "Connection";

    public static final String FRAGMENT_PAGE_BROWSE = "Browse";

    public static final String FRAGMENT_PAGE_FAVEDME = "FavedMe";

    public static final String FRAGMENT_PAGE_VISITOR = "Visitor";

    public static final String FRAGMENT_PAGE_MESSAGE = "Message";

    public static final String FRAGMENT_PAGE_ACTIVITY = "Activity";
    /**
     * "Activity_MM" and "Activity" are separate identifiers that share a prefix.
     */
    public static final String FRAGMENT_PAGE_ACTIVITY_MM = "Activity_MM";

    public static final String FRAGMENT_PAGE_BLOG_COMMENT = "BlogComment";

    public static final String FRAGMENT_PAGE_BLOG = "Blog";

    public static final String FRAGMENT_PAGE_MY_BLOG = "MyBlog";

    public static final String FRAGMENT_PAGE_CHAT_ROOM = "ChatRoom";

    public static final String FRAGMENT_PAGE_LETSMEET = "LetsMeet";

    /**
     * "MyFaved" and "FavedMe" are distinct values even though they use the same words.
     */
    public static final String FRAGMENT_PAGE_MYFAVED = "MyFaved";

}

/*
 * Names the ext-info element and the chat:xmpp:extend namespace, and lists message types by the
 * strings toString returns. For example, ALBUM_REQUEST gives request_album.
 */
package com.ralrofen.sociality.lib.xmpp;

/**
 * 消息扩展类型
 */

public class MessageTypePackExtension {
	public static final String NAMESPACE = "chat:xmpp:extend";
	public static final String ELEMENT = "ext-info";

	public enum TYPE {
		EMAIL("email"), WINK("wink"), SYSINFO("sysinfo"), UNDEFINED("undefined"), CHAT("chat"), SYSLOCALINFO("syslocalinfo"), ALBUM_REQUEST("request_album"), ALBUM_ACCEPT("accept_album"), MATCH_SUCCESS("match_success");

		private String name = "";

		private TYPE(String name) {
			this.name = name;
		}

		/**
		 * Each branch assigns the value it just matched, so the result always equals the argument,
		 * including null and unknown types.
		 */
		public static String getTYPE(String type) {
			if ("email".equals(type)) {
				type = "email";
			}
			else if ("wink".equals(type)) {
				type = "wink";
			}
			else if ("sysinfo".equals(type)) {
				type = "sysinfo";
			}
			else if ("request_album".equals(type)) {
				type = "request_album";
			}
			else if ("accept_album".equals(type)) {
				type = "accept_album";
			}
			else if ("match_success".equals(type)) {
				type = "match_success";
			}
			return type;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}

/*
 * Parses a time reply into a TimeIQ by walking pull-parser events. It copies the text of the tzo
 * and utc children and stops at the end tag named time.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

//<?xml version="1.0" encoding="UTF-8"?>
//<iq from="127.0.0.1" type="result">
//	<time xmlns="urn:xmpp:time">
//		<tzo>${if:!(tzo == "+00:00")>${xml:tzo}</if>${if:!(tzo == "+00:00")>-00:00}</tzo>
//		<utc>${is:yyyyMMdd'T'HH:mm:ss'Z'}</utc>
//	</time>
//</iq>
public class TimeProvider implements IQProvider{

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		 boolean done = false;
         TimeIQ timeIQ = new TimeIQ();
         while (!done) {
             int eventType = parser.next();
             if (eventType == XmlPullParser.START_TAG) {
            	 if(parser.getName().equals("tzo")){
            		 // nextText reads the element's text and leaves the parser on its end tag, so
            		 // the next loop step moves past it.
            		 String tzo = parser.nextText();
            		 timeIQ.setTzo(tzo);
            	 }
            	 
            	 if(parser.getName().equals("utc")){
            		 String utc = parser.nextText();
            		 timeIQ.setUtc(utc);
            	 }
             } else if (eventType == XmlPullParser.END_TAG) {
            	 // Other end tags, including those of tzo and utc, do not end the loop; a missing
            	 // child keeps its empty-string default.
            	 if (parser.getName().equals("time")) {
            		 done = true;
            	 }
             }
         }
         return timeIQ;
	}

}

/*
 * Serializable envelope that pairs a message kind with an untyped Object array payload.
 */
package ag.team;

import java.io.Serializable;

public class Team_Message implements Serializable {
	
	static final long serialVersionUID = 1002L;
	public enum Message { 
		NEWTEAMMEMBER,
		ROBOTDATA,
		TEAMMEMBERDIED,
		TEAMTARGET,
		BULLETHIT,
		HITBYBULLET,
		FIREDBULLET,
		ROBOTCOLLISION
	}
	
	private Message mMessage;
	/**
	 * Nothing here checks the array's length or element types, so readers must cast each element
	 * to the type its Message kind implies.
	 */
	private Object[] mValue;

	public Team_Message(Message msg, Object[] value) {
		mMessage = msg;
		mValue = value;
	}

	public Message getMessage() {
		return mMessage;
	}

	public Object[] getValue() {
		return mValue;
	}
}

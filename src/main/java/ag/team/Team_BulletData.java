/*
 * Serializable record of one fired bullet: its owner, the tick it was fired on, its starting
 * position, heading and power. The constructor sets every field and the getters only read them
 * back.
 */
package ag.team;

import java.io.Serializable;

public class Team_BulletData implements Serializable {
	
	/**
	 * Java deserialization rejects a stream whose serialVersionUID differs from the receiving
	 * class's value.
	 */
	static final long serialVersionUID = 1002L;
	
	String mOwner;
	long mTick;

	double mX;
	double mY;

	double mHeading;
	double mPower;
	
	public Team_BulletData(String owner, long tick, double x, double y, double heading, double power) {
		mOwner = owner;
		mTick = tick;
		mX = x;
		mY = y;
		mHeading = heading;
		mPower = power;
	}
	
	public double getHeading() {
		return mHeading;
	}
	
	public String getOwner() {
		return mOwner;
	}
	
	public long getTick() {
		return mTick;
	}
	
	public double getPower() {
		return mPower;
	}
	
	public double getX() {
		return mX;
	}
	
	public double getY() {
		return mY;
	}
}

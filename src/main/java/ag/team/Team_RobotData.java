/*
 * Serializable snapshot of one robot's state at a single tick. The constructor sets every field
 * and the getters only read them. The fields are package-private, so other code in ag.team can
 * still change them after construction.
 */
package ag.team;

import java.io.Serializable;

/**
 * Represents a robot snapshot.
 * Containing position, heading, energy, velocity and timestamp.
 */

public class Team_RobotData implements Serializable {
	
	/**
	 * All three team classes use the same serialVersionUID. Java deserialization fails when this
	 * value differs between the sending and receiving class.
	 */
	static final long serialVersionUID = 1002L;
	
	String mName;
	long mTick;

	double mX;
	double mY;

	double mHeading;

	double mVelocity;
	double mEnergy;
	
	public Team_RobotData(String name, long tick, double x, double y, double heading, double velocity, double energy) {
		mName = name;
		mTick = tick;
		mX = x;
		mY = y;
		mHeading = heading;
		mVelocity = velocity;
		mEnergy = energy;
	}
	
	public double getEnergy() {
		return mEnergy;
	}

	public double getHeading() {
		return mHeading;
	}

	public String getName() {
		return mName;
	}

	public long getTick() {
		return mTick;
	}

	public double getVelocity() {
		return mVelocity;
	}

	public double getX() {
		return mX;
	}

	public double getY() {
		return mY;
	}
}

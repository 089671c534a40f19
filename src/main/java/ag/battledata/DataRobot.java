package ag.battledata;

import ag.team.Team_RobotData;

import java.util.Vector;

/**
 * What Gir knows of one robot: its name, whether it is an enemy or dead, and its snapshots,
 * newest last.
 */
public class DataRobot {
	private String mName;
	private boolean mEnemy;
	private boolean mDead;
	private double mEnergy;
	private Vector<Team_RobotData> mSnapshots = new Vector<Team_RobotData>();

	public DataRobot(String name, boolean enemy, double energy) {
		mName = name;
		mEnemy = enemy;
		mEnergy = energy;
	}

	public String getName() {
		return mName;
	}

	public boolean isEnemy() {
		return mEnemy;
	}

	public void setEnemy(boolean enemy) {
		mEnemy = enemy;
	}

	public boolean isDead() {
		return mDead;
	}

	public void setDead(boolean dead) {
		mDead = dead;
	}

	/**
	 * @return energy of the latest snapshot, or the energy told by a teammate since
	 */
	public double getEnergy() {
		return mEnergy;
	}

	public void setEnergy(double energy) {
		mEnergy = energy;
	}

	/**
	 * Adds a snapshot in the order of the ticks, so one that arrives late from a teammate stands
	 * before a newer scan
	 * @param data snapshot to add
	 */
	public void addSnapshot(Team_RobotData data) {
		int i = mSnapshots.size();
		while (i > 0 && mSnapshots.get(i-1).getTick() > data.getTick()) {
			i--;
		}
		mSnapshots.add(i, data);
		if (i == mSnapshots.size()-1) {
			mEnergy = data.getEnergy();
		}
	}

	/**
	 * @return newest snapshot, or null when the robot was never seen
	 */
	public Team_RobotData getLatest() {
		return mSnapshots.isEmpty() ? null : mSnapshots.lastElement();
	}

	/**
	 * @return snapshot before the newest, or null
	 */
	public Team_RobotData getPrevious() {
		return mSnapshots.size() < 2 ? null : mSnapshots.get(mSnapshots.size()-2);
	}

	/**
	 * Drops the snapshots older than tick, but never the newest
	 * @param tick oldest tick to keep
	 */
	public void removeOldData(long tick) {
		while (mSnapshots.size() > 1 && mSnapshots.firstElement().getTick() < tick) {
			mSnapshots.remove(0);
		}
	}
}

package ag.battledata;

import ag.Gir;
import ag.team.Team_RobotData;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Everything Gir knows of the battle: one DataRobot per robot name.
 */
public class DataBattle {
	/** Ticks of snapshots kept; targeting and movement read the newest two */
	private static final int MAX_AGE = 20;
	private Gir mGir;
	private LinkedHashMap<String, DataRobot> mRobots = new LinkedHashMap<String, DataRobot>();

	public DataBattle(Gir gir) {
		mGir = gir;
	}

	/**
	 * Returns the robot known under a name, created on first sight as an enemy unless it is Gir
	 * itself or a teammate
	 * @param name name of the robot
	 * @return the robot
	 */
	public DataRobot getRobotByName(String name) {
		DataRobot robot = mRobots.get(name);
		if (robot == null) {
			robot = new DataRobot(name, !name.equals(mGir.getName()) && !mGir.isTeammate(name), 100);
			mRobots.put(name, robot);
		}
		return robot;
	}

	/**
	 * Adds a robot told by the team
	 * @param name name of the robot
	 * @param energy its energy
	 * @param enemy true when it is an enemy
	 * @return the robot
	 */
	public DataRobot addNewRobot(String name, double energy, boolean enemy) {
		DataRobot robot = getRobotByName(name);
		robot.setEnemy(enemy);
		robot.setEnergy(energy);
		return robot;
	}

	/**
	 * Adds a snapshot of a robot, created on first sight
	 * @return the robot
	 */
	public DataRobot addDataRobotSnapshot(String name, long tick, double x, double y, DataVector heading, double velocity, double energy) {
		DataRobot robot = getRobotByName(name);
		robot.addSnapshot(new Team_RobotData(name, tick, x, y, heading.getHeading(), velocity, energy));
		return robot;
	}

	/**
	 * Drops the snapshots older than MAX_AGE ticks, but never a robot's newest
	 */
	public void removeOldData() {
		for (DataRobot robot : mRobots.values()) {
			robot.removeOldData(mGir.getTime() - MAX_AGE);
		}
	}

	/**
	 * @return all robots known, dead ones included
	 */
	public Collection<DataRobot> getRobots() {
		return mRobots.values();
	}
}

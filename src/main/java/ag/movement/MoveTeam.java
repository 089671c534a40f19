package ag.movement;

import ag.battledata.DataRobot;

/**
 * The team part of the movement: the leader told by a teammate's announcement and the team
 * target. A dead leader or target is forgotten.
 */
public class MoveTeam {
	private DataRobot mLeader;
	private DataRobot mTeamTarget;

	public DataRobot getLeader() {
		return mLeader;
	}

	public void setLeader(DataRobot leader) {
		mLeader = leader;
	}

	public DataRobot getTeamTarget() {
		return mTeamTarget;
	}

	public void setTeamTarget(DataRobot target) {
		mTeamTarget = target;
	}

	/**
	 * Forgets the dead robot when it was the leader or the team target
	 * @param robot robot that died
	 */
	public void onRobotDeath(DataRobot robot) {
		if (robot == mLeader) {
			mLeader = null;
		}
		if (robot == mTeamTarget) {
			mTeamTarget = null;
		}
	}
}

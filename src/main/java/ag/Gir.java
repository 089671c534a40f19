/*
 * Gir is a Robocode team robot that builds the battle record, neural targeting, movement and file
 * manager, then relays each game event and team message to them. Every loop pass stores and
 * broadcasts this robot's own snapshot, runs targeting before movement, prunes old battle data and
 * ends the turn with execute(). Team messages keep the shared state current: the teammate count,
 * the team leader, the team target and teammates' positions and bullets. The quota checks at the
 * end compare the remaining data quota against two byte thresholds.
 */
package ag;

import ag.battledata.DataBattle;
import ag.battledata.DataRobot;
import ag.battledata.DataVector;
import ag.movement.Movement;
import ag.targeting.TargetingNeural;
import ag.team.Team_BulletData;
import ag.team.Team_Message;
import ag.team.Team_RobotData;

import java.awt.Color;
import java.awt.Graphics2D;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.MessageEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.TeamRobot;
import robocode.WinEvent;

public class Gir extends TeamRobot {
	private DataBattle mDataBattle;
	private DataRobot mData;
	private TargetingNeural mTargeting;
	private Movement mMovement;
	private FileManager mFileManager;
	private int mNumTeammates;
	private Color[] mColors;
	/**
	 * Compared with a strict greater-than, so exactly 30000 bytes left already counts as too
	 * little.
	 */
	private final int minQuota = 30000; 	  // Minimum quota file size to save files [Byte]
	private final int minDataQuota = 100000;  // Minimum quota file size to save training data sets [Byte]
	boolean mWriteData;
	
	private void init() {
		setBodyColor(new Color(224, 0, 0));
		setBulletColor(Color.WHITE);
		setGunColor(Color.BLACK);
		setRadarColor(Color.BLACK);
		setScanColor(Color.RED);
		mDataBattle = new DataBattle(this);
		mTargeting = new TargetingNeural(this);
		mMovement = new Movement(this);
		mFileManager = new FileManager(this);
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		setAdjustRadarForRobotTurn(true);
		mNumTeammates = 0;
		mColors = new Color[] {Color.BLUE,Color.GREEN,Color.CYAN};
		// Read through getWriteData() by other components.
		mWriteData = true;	// Set false to disable writing data files
		// Announce this robot to the team
		// The team's leader is the one that starts with more than 100 energy
		Team_Message msg = new Team_Message(Team_Message.Message.NEWTEAMMEMBER, new Object[] {getName(), getEnergy() > 100});
		// Broadcast failures are swallowed so that setup still finishes and the loop can start.
		try {
			broadcastMessage(msg);
		} catch (Exception ignoreallexceptions) {
		}
		System.out.println("GIR, reporting for duty!");
		System.out.println("Data Quota left: " + getDataQuotaAvailable());
	}
	public void run() {
		init();
		while (true) {
			// save data about me
			mData = mDataBattle.addDataRobotSnapshot(getName(), getTime(), getX(), getY(), new DataVector(getHeadingRadians()), getVelocity(), getEnergy());
			// broadcast robot data
			Object[] value = new Object[1];
			// Teammates feed this into their own battle data through the ROBOTDATA case of
			// onMessageReceived.
			value[0] = new Team_RobotData(getName(), getTime(), getX(), getY(), getHeadingRadians(), getVelocity(), getEnergy());
			Team_Message msg = new Team_Message(Team_Message.Message.ROBOTDATA, value);
			try {
				broadcastMessage(msg);
			} catch (Exception ignoreallexceptions) {
			}
			// Runs after the own snapshot is stored, so targeting and movement see this turn's
			// position.
			mTargeting.run();
			mMovement.run();
			// Pruning comes after both components have used the data and before execute() ends the
			// turn.
			mDataBattle.removeOldData();
			execute();
		}
	}
	public DataRobot getData() {
		return mData;
	}
	public FileManager getFileManager() {
		return mFileManager;
	}
	public DataBattle getDataBattle() {
		return mDataBattle;
	}
	public DataRobot getTarget() {
		return mTargeting.getTarget();
	}
	public int getNumTeammates() {
		return mNumTeammates;
	}
	public int getEnemies() {
		// getOthers() counts every other living robot, so subtracting the teammates gives the
		// enemies, e.g. 4 others with 1 teammate gives 3.
		return getOthers() - mNumTeammates;
	}
	public Movement getMovement() {
		return mMovement;
	}
	/**
	 * An index outside the array falls back to the last colour, e.g. getColor(7) and getColor(-1)
	 * both return CYAN.
	 */
	public Color getColor(int i) {
		if (i >= 0 && i < mColors.length)
			return mColors[i];
		return mColors[mColors.length-1];
	}
	public boolean getWriteData() {
		return mWriteData;
	}
	
	// **************************************** Events **************************************
	
	public void onScannedRobot(ScannedRobotEvent e) {
		// Absolute bearing to the scanned robot; with Robocode headings measured clockwise from
		// north, sin gives the x offset and cos the y offset, e.g. alpha 0 at distance 200 puts
		// the enemy 200 units straight up.
		double alpha = e.getBearingRadians() + this.getHeadingRadians();  
		double x = getX() + e.getDistance() * Math.sin(alpha);
		double y = getY() + e.getDistance() * Math.cos(alpha);
		getDataBattle().addDataRobotSnapshot(e.getName(), getTime(), x, y, new DataVector(e.getHeadingRadians()), e.getVelocity(), e.getEnergy());
		mTargeting.onScannedRobot(e);
	}
	public void onBulletHit(BulletHitEvent e) {
		mTargeting.onBulletHit(e);
		mMovement.onBulletHit(e);
	}
	public void onBulletMissed(BulletMissedEvent e) {
		mTargeting.onBulletMissed(e);
	}
	public void onHitByBullet(HitByBulletEvent e) {
		mMovement.onHitByBullet(e);
	}
	public void onBulletHitBullet(BulletHitBulletEvent e) {
		mMovement.onBulletHitBullet(e);
	}
	public void onWin(WinEvent e) {
		System.out.println("MmmmMmhh...");
	}
	public void onRobotDeath(RobotDeathEvent e) {
		DataRobot dead = getDataBattle().getRobotByName(e.getName());
		// What a robot sends from onDeath is dropped, so a teammate's death is taken in here
		if (isTeammate(e.getName()))
			onMessageReceived(new MessageEvent(e.getName(), new Team_Message(Team_Message.Message.TEAMMEMBERDIED, new Boolean[] {dead == mMovement.getMoveTeam().getLeader()})));
		// Targeting and movement are told of the death before the robot is marked dead.
		mTargeting.onRobotDeath(dead);
		mMovement.onRobotDeath(dead);
		dead.setDead(true);
	}
	public void onDeath(DeathEvent e) {
		System.out.println("----= Finally! =----");
		mTargeting.onDeath(e);
		mMovement.onDeath(e);
	}
	public void onHitRobot(HitRobotEvent e) {
		mMovement.onHitRobot(e);
	}
	public void onMessageReceived(MessageEvent e) {
		Team_Message msg = (Team_Message)e.getMessage();
		String out = "TEAM: Message received (" + getTime() + "): ";
		Object[] value = msg.getValue();
		switch (msg.getMessage()) {
			case NEWTEAMMEMBER:
				out += "New Teammate";
				// Counts each announcement received, which keeps getEnemies() in step with
				// getOthers().
				mNumTeammates++;
				String str = (String)value[0];
				if (str != null) {
					// Registered with 100 energy; the last argument is the negation of isTeammate
					// for that name.
					DataRobot robot = getDataBattle().addNewRobot(str, 100, !isTeammate(str));
					// The second value is the sender's flag for starting with more than 100
					// energy, which marks it as leader.
					if ((Boolean)value[1]) {
						mMovement.getMoveTeam().setLeader(robot);
						out += " (Leader)";
					}
				}
				System.out.println(out);
				break;
			case ROBOTDATA:
				Team_RobotData data = (Team_RobotData)value[0];
				mDataBattle.addDataRobotSnapshot(data.getName(), data.getTick(), data.getX(), data.getY(), new DataVector(data.getHeading()), data.getVelocity(), data.getEnergy());
				break;
			case TEAMMEMBERDIED:
				out += "Teammate died";
				mNumTeammates--;
				// The flag says the dead teammate was the leader, so the team target it set is
				// dropped in targeting and movement.
				if ((Boolean)value[0]) {
					mTargeting.setTeamTarget(null);
					mMovement.getMoveTeam().setTeamTarget(null);
					out += " (Leader)";
				}
				System.out.println(out);
				break;
			case TEAMTARGET:
				// A null payload clears the team target instead of naming a robot.
				if (value == null) {
					out += "TEAMTARGET = null";
					mTargeting.setTeamTarget(null);
					mMovement.getMoveTeam().setTeamTarget(null);
				} else {
					// Reuses the variable declared in the NEWTEAMMEMBER case, since all cases
					// share one switch scope.
					str = (String)value[0];
					out += "TEAMTARGET = " + str;
					DataRobot target = getDataBattle().getRobotByName(str);
					mTargeting.setTeamTarget(target);
					mMovement.getMoveTeam().setTeamTarget(target);
				}
				System.out.println(out);
				break;
			case BULLETHIT:
				out += "Team bullet hit ";
				str = (String)value[0];
				Double d = (Double)value[1];
				out += str;
				mMovement.onMessageBulletHit(str, d);
				System.out.println(out);
				break;
			case HITBYBULLET:
				out += "Teammate hit by bullet from ";
				Team_BulletData bd = (Team_BulletData)value[0];
				out += bd.getOwner();
				mMovement.onMessageHitByBullet(bd);
				System.out.println(out);
				break;
			// Fired-bullet reports are frequent, so this case passes the data on without printing.
			case FIREDBULLET:
				bd = (Team_BulletData)value[0];
				mMovement.onMessageBulletFired(bd);
				break;
			case ROBOTCOLLISION:
				out += "Collision with ";
				str = (String)value[0];
				out += str;
				mMovement.onMessageRobotCollision(str);
				System.out.println(out);
				break;
			default:
				break;
		}
	}
	public void onPaint(Graphics2D g) {
		mMovement.onPaint(g);
		mTargeting.onPaint(g);
	}
	
	//************************************ Functions *************************************
	
	public boolean isSpaceAvailable() {
		// Gate for ordinary saves; isDataSpaceAvailable uses the larger threshold for training
		// data.
		if (getDataQuotaAvailable() > minQuota)
			return true;
		else
			return false;
	}
	
	public boolean isDataSpaceAvailable() {
		if (getDataQuotaAvailable() > minDataQuota)
			return true;
		else
			return false;
	}
	
	public boolean isLastRound() {
		// Round numbers start at zero, so with 10 rounds the last one is round 9.
		if (getRoundNum() == getNumRounds()-1)
			return true;
		else
			return false;
	}
}

package ag.targeting;

import ag.FileManager;
import ag.Gir;
import ag.battledata.DataRobot;
import ag.battledata.DataVector;
import ag.neuralgir.NeuralNet;
import ag.neuralgir.NeuralNetData;
import ag.neuralgir.TrainDataSet;
import ag.team.Team_BulletData;
import ag.team.Team_Message;
import ag.team.Team_RobotData;

import java.awt.Graphics2D;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Picks the target, keeps the radar on it and aims where a neural net expects the target when
 * the bullet arrives. The net learns from what the target really did, and is saved in Gir's
 * data directory at the end of each round, so learning goes on across rounds and battles.
 */
public class TargetingNeural {
	/**
	 * Inputs: the target's velocity, turn rate, sine and cosine of its heading against the
	 * bearing from Gir, and its distance. Outputs: its mean velocity along and across its
	 * heading until the bullet arrives.
	 */
	private static final int[] LAYERS = {5, 8, 2};
	private static final String NET_FILE = "gir.net";
	private static final String DATA_FILE = "gir.traindata";
	/** Ticks after which an enemy not seen is scanned again */
	private static final int SCAN_AGE = 30;
	/** Hits and misses of the gun in this battle */
	private static int mHits;
	private static int mMisses;
	private Gir mGir;
	private NeuralNet mNet;
	private boolean mLeader;
	private DataRobot mTarget;
	private DataRobot mTeamTarget;
	/** Target last told to the team */
	private DataRobot mToldTarget;
	/** Sets begun on the target, with its snapshot at their start */
	private Vector<TrainDataSet> mSets = new Vector<TrainDataSet>();
	private Vector<Team_RobotData> mSetStarts = new Vector<Team_RobotData>();
	private double mAimX;
	private double mAimY;

	public TargetingNeural(Gir gir) {
		mGir = gir;
		// A team's leader starts with more energy than the others
		mLeader = gir.getEnergy() > 100;
	}

	/**
	 * Reads the saved net or, without one, builds a new net trained on the sets recorded in
	 * earlier battles
	 */
	private void loadNet() {
		FileManager files = mGir.getFileManager();
		if (new File(mGir.getDataDirectory(), NET_FILE).exists()) {
			mNet = files.readNet(NET_FILE);
		}
		if (mNet == null) {
			mNet = new NeuralNet(new NeuralNetData(LAYERS, 0.3, -0.0002, 10, 0.9));
			if (new File(mGir.getDataDirectory(), DATA_FILE).exists()
					&& Arrays.equals(files.readNetLayersize(DATA_FILE, mGir.getDataDirectory()), LAYERS)) {
				for (TrainDataSet set : files.readTrainData(DATA_FILE)) {
					mNet.trainBackpropagation(set.getInput(), set.getOutput());
				}
			}
		}
	}

	public void run() {
		if (mNet == null) {
			loadNet();
		}
		DataRobot target = chooseTarget();
		if (target != mTarget) {
			mSets.clear();
			mSetStarts.clear();
			mTarget = target;
		}
		if (mLeader && mTarget != mToldTarget) {
			mToldTarget = mTarget;
			try {
				mGir.broadcastMessage(new Team_Message(Team_Message.Message.TEAMTARGET, mTarget == null ? null : new Object[] {mTarget.getName()}));
			} catch (Exception ignoreallexceptions) {
			}
		}
		turnRadar();
		Team_RobotData data = mTarget == null ? null : mTarget.getLatest();
		if (data != null) {
			learn(data);
			aimAndFire(data);
		}
	}

	/**
	 * The team target while it is alive, else the nearest live enemy seen
	 * @return the target, or null
	 */
	DataRobot chooseTarget() {
		if (mTeamTarget != null && !mTeamTarget.isDead()) {
			return mTeamTarget;
		}
		DataRobot nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (DataRobot robot : mGir.getDataBattle().getRobots()) {
			Team_RobotData data = robot.getLatest();
			if (robot.isEnemy() && !robot.isDead() && data != null) {
				double distance = Math.hypot(data.getX() - mGir.getX(), data.getY() - mGir.getY());
				if (distance < nearestDistance) {
					nearest = robot;
					nearestDistance = distance;
				}
			}
		}
		return nearest;
	}

	/**
	 * Sweeps while an enemy was never seen or not for SCAN_AGE ticks, or the target was lost;
	 * else holds the radar on the target
	 */
	private void turnRadar() {
		long now = mGir.getTime();
		int seen = 0;
		boolean sweep = mTarget == null || mTarget.getLatest() == null || mTarget.getLatest().getTick() < now - 1;
		for (DataRobot robot : mGir.getDataBattle().getRobots()) {
			if (robot.isEnemy() && !robot.isDead() && robot.getLatest() != null) {
				seen++;
				sweep |= robot.getLatest().getTick() < now - SCAN_AGE;
			}
		}
		if (sweep || seen < mGir.getEnemies()) {
			mGir.setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
		} else {
			Team_RobotData data = mTarget.getLatest();
			double bearing = Math.atan2(data.getX() - mGir.getX(), data.getY() - mGir.getY());
			mGir.setTurnRadarRightRadians(2 * Utils.normalRelativeAngle(bearing - mGir.getRadarHeadingRadians()));
		}
	}

	/**
	 * Net inputs for a snapshot of the target
	 */
	private double[] getInput(Team_RobotData data) {
		Team_RobotData previous = mTarget.getPrevious();
		double turn = 0;
		if (previous != null && previous.getTick() < data.getTick()) {
			turn = Utils.normalRelativeAngle(data.getHeading() - previous.getHeading()) / (data.getTick() - previous.getTick());
		}
		double bearing = Math.atan2(data.getX() - mGir.getX(), data.getY() - mGir.getY());
		return new double[] {data.getVelocity() / Rules.MAX_VELOCITY, turn / Rules.MAX_TURN_RATE_RADIANS,
				Math.sin(data.getHeading() - bearing), Math.cos(data.getHeading() - bearing),
				Math.hypot(data.getX() - mGir.getX(), data.getY() - mGir.getY()) / 1000};
	}

	/**
	 * Bullet power for a distance: more the nearer the target and the better the gun hits, never
	 * more than Gir can spare or the target needs
	 */
	private double getPower(double distance, double targetEnergy) {
		double rate = (mHits + 1.0) / (mHits + mMisses + 2);
		double power = Math.min(Rules.MAX_BULLET_POWER, 400 / distance * (0.5 + rate));
		power = Math.min(power, Math.min(mGir.getEnergy() / 10, targetEnergy / 4 + 0.1));
		return Math.max(Rules.MIN_BULLET_POWER, power);
	}

	/**
	 * Completes the sets whose tick has come with what the target did since their start, trains
	 * the net on them and records them
	 */
	private void learn(Team_RobotData data) {
		for (int i = mSets.size()-1; i >= 0; i--) {
			TrainDataSet set = mSets.get(i);
			if (set.getTick() > data.getTick()) {
				continue;
			}
			Team_RobotData start = mSetStarts.remove(i);
			mSets.remove(i);
			double ticks = (data.getTick() - start.getTick()) * Rules.MAX_VELOCITY;
			double dx = data.getX() - start.getX();
			double dy = data.getY() - start.getY();
			DataVector heading = new DataVector(start.getHeading());
			set.getOutput()[0] = (dx * heading.getX() + dy * heading.getY()) / ticks;
			set.getOutput()[1] = (dx * heading.getY() - dy * heading.getX()) / ticks;
			mNet.trainBackpropagation(set.getInput(), set.getOutput());
			if (mGir.getWriteData() && mGir.isDataSpaceAvailable()) {
				if (!new File(mGir.getDataDirectory(), DATA_FILE).exists()) {
					mGir.getFileManager().writeNetLayersize(DATA_FILE, mNet);
				}
				double[] write = Arrays.copyOf(set.getInput(), LAYERS[0] + LAYERS[LAYERS.length-1]);
				System.arraycopy(set.getOutput(), 0, write, LAYERS[0], set.getOutput().length);
				mGir.getFileManager().appendDataSet(DATA_FILE, write);
			}
		}
	}

	/**
	 * Turns the gun to where the net expects the target when the bullet arrives, and fires
	 * when the gun points there
	 */
	private void aimAndFire(Team_RobotData data) {
		double x = mGir.getX();
		double y = mGir.getY();
		double distance = Math.hypot(data.getX() - x, data.getY() - y);
		double power = getPower(distance, mTarget.getEnergy());
		double[] out = mNet.calcOutput(getInput(data));
		DataVector heading = new DataVector(data.getHeading());
		double ticks = distance / Rules.getBulletSpeed(power);
		for (int i = 0; i < 2; i++) {
			double moved = (mGir.getTime() - data.getTick() + ticks) * Rules.MAX_VELOCITY;
			mAimX = Math.max(18, Math.min(mGir.getBattleFieldWidth() - 18, data.getX() + moved * (out[0] * heading.getX() + out[1] * heading.getY())));
			mAimY = Math.max(18, Math.min(mGir.getBattleFieldHeight() - 18, data.getY() + moved * (out[0] * heading.getY() - out[1] * heading.getX())));
			ticks = Math.hypot(mAimX - x, mAimY - y) / Rules.getBulletSpeed(power);
		}
		double aim = Math.atan2(mAimX - x, mAimY - y);
		if (mGir.getGunHeat() == 0 && Math.abs(Utils.normalRelativeAngle(aim - mGir.getGunHeadingRadians())) < Math.atan2(18, distance)) {
			Bullet bullet = mGir.setFireBullet(power);
			if (bullet != null) {
				try {
					mGir.broadcastMessage(new Team_Message(Team_Message.Message.FIREDBULLET, new Object[] {new Team_BulletData(mGir.getName(),
							mGir.getTime(), bullet.getX(), bullet.getY(), bullet.getHeadingRadians(), power)}));
				} catch (Exception ignoreallexceptions) {
				}
			}
		}
		mGir.setTurnGunRightRadians(Utils.normalRelativeAngle(aim - mGir.getGunHeadingRadians()));
	}

	/**
	 * Saves the net while there is space; in the last round also tells how the gun hit
	 */
	private void saveNet() {
		if (mNet != null && mGir.isSpaceAvailable()) {
			mGir.getFileManager().writeNetRC(new File(mGir.getDataDirectory(), NET_FILE), mNet);
		}
		if (mGir.isLastRound()) {
			System.out.println("Gun: " + mHits + " hits, " + mMisses + " misses, net trained " + mNet.getNumTrainings() + " times");
		}
	}

	public DataRobot getTarget() {
		return mTarget;
	}

	public void setTeamTarget(DataRobot target) {
		mTeamTarget = target;
	}

	// **************************************** Events **************************************

	/**
	 * Begins a training set when the target is scanned, to be completed when a bullet fired now
	 * would arrive
	 */
	public void onScannedRobot(ScannedRobotEvent e) {
		if (mTarget != null && mTarget.getName().equals(e.getName()) && mNet != null) {
			Team_RobotData data = mTarget.getLatest();
			TrainDataSet set = new TrainDataSet(LAYERS[0], LAYERS[LAYERS.length-1],
					data.getTick() + Math.max(1, Math.round(e.getDistance() / Rules.getBulletSpeed(getPower(e.getDistance(), e.getEnergy())))));
			System.arraycopy(getInput(data), 0, set.getInput(), 0, LAYERS[0]);
			mSets.add(set);
			mSetStarts.add(data);
		}
	}

	public void onBulletHit(BulletHitEvent e) {
		mHits++;
	}

	public void onBulletMissed(BulletMissedEvent e) {
		mMisses++;
	}

	/**
	 * Drops a dead target; when the last enemy died, the round ends for Gir and the net is saved
	 */
	public void onRobotDeath(DataRobot robot) {
		if (robot == mTarget) {
			mTarget = null;
		}
		if (robot == mTeamTarget) {
			mTeamTarget = null;
		}
		if (robot.isEnemy() && mGir.getEnemies() == 0) {
			saveNet();
		}
	}

	public void onDeath(DeathEvent e) {
		saveNet();
	}

	public void onPaint(Graphics2D g) {
		if (mTarget != null && mTarget.getLatest() != null) {
			g.setColor(mGir.getColor(2));
			g.drawOval((int)mTarget.getLatest().getX() - 25, (int)mTarget.getLatest().getY() - 25, 50, 50);
			g.setColor(mGir.getColor(1));
			g.drawLine((int)mGir.getX(), (int)mGir.getY(), (int)mAimX, (int)mAimY);
			g.fillOval((int)mAimX - 4, (int)mAimY - 4, 8, 8);
		}
	}
}

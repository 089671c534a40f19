package ag.movement;

import ag.Gir;
import ag.battledata.DataRobot;
import ag.battledata.DataVector;
import ag.team.Team_BulletData;
import ag.team.Team_Message;
import ag.team.Team_RobotData;

import java.awt.Graphics2D;
import java.util.Vector;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.Rules;
import robocode.util.Utils;

/**
 * Moves Gir's body along the sum of forces: it is pushed off the walls and the other live
 * robots, most of all those that shot at the team or rammed it, drawn to the leader and the team
 * target when far from them, circles its target and steps out of the path of the team's bullets.
 */
public class Movement {
	/** Distance to a wall [px] at which its push is as strong as the circling */
	private static final double WALL_DISTANCE = 60;
	/** Distance to a robot [px] at which its push is as strong as the circling */
	private static final double ROBOT_DISTANCE = 100;
	/** Distance from a bullet's path [px] inside which Gir steps out of it */
	private static final double BULLET_DISTANCE = 60;
	private Gir mGir;
	private MoveTeam mMoveTeam = new MoveTeam();
	/** Names of the robots that shot at the team or collided with it */
	private Vector<String> mAvoid = new Vector<String>();
	/** Teammates' bullets in flight */
	private Vector<Team_BulletData> mBullets = new Vector<Team_BulletData>();
	/** 1 to circle the target clockwise, -1 counterclockwise */
	private int mDirection = 1;
	private double mDestX;
	private double mDestY;

	public Movement(Gir gir) {
		mGir = gir;
	}

	public MoveTeam getMoveTeam() {
		return mMoveTeam;
	}

	/**
	 * Turns and moves the body along the force, back first where that turns less
	 */
	public void run() {
		// A course change now and then keeps the path from being predicted
		if (Math.random() < 0.02) {
			mDirection = -mDirection;
		}
		double[] force = calcForce();
		double angle = Math.atan2(force[0], force[1]);
		mDestX = mGir.getX() + 100 * Math.sin(angle);
		mDestY = mGir.getY() + 100 * Math.cos(angle);
		double turn = Utils.normalRelativeAngle(angle - mGir.getHeadingRadians());
		double distance = 100;
		if (Math.abs(turn) > Math.PI / 2) {
			turn = Utils.normalRelativeAngle(turn + Math.PI);
			distance = -distance;
		}
		mGir.setTurnRightRadians(turn);
		mGir.setAhead(distance);
	}

	/**
	 * Sums the forces on Gir and forgets the bullets that have passed it or left the field
	 * @return force as {x, y}
	 */
	public double[] calcForce() {
		double x = mGir.getX();
		double y = mGir.getY();
		double width = mGir.getBattleFieldWidth();
		double height = mGir.getBattleFieldHeight();
		double fx = square(WALL_DISTANCE / x) - square(WALL_DISTANCE / (width - x));
		double fy = square(WALL_DISTANCE / y) - square(WALL_DISTANCE / (height - y));
		for (DataRobot robot : mGir.getDataBattle().getRobots()) {
			Team_RobotData data = robot.getLatest();
			if (robot.isDead() || data == null || robot == mGir.getData()) {
				continue;
			}
			double dx = data.getX() - x;
			double dy = data.getY() - y;
			double d = Math.max(1, Math.hypot(dx, dy));
			double push = (mAvoid.contains(robot.getName()) ? 3 : 1) * square(ROBOT_DISTANCE / d);
			if ((robot == mMoveTeam.getLeader() && d > 250) || (robot == mMoveTeam.getTeamTarget() && d > 400)) {
				push -= 0.3;
			}
			fx -= push * dx / d;
			fy -= push * dy / d;
		}
		// Circle the target, or go on along the heading without one
		DataRobot target = mGir.getTarget();
		double around = mGir.getHeadingRadians() - mDirection * Math.PI / 2;
		if (target != null && target.getLatest() != null) {
			around = Math.atan2(target.getLatest().getX() - x, target.getLatest().getY() - y);
		}
		fx += 0.6 * mDirection * Math.cos(around);
		fy -= 0.6 * mDirection * Math.sin(around);
		for (int i = mBullets.size()-1; i >= 0; i--) {
			Team_BulletData bullet = mBullets.get(i);
			DataVector heading = new DataVector(bullet.getHeading());
			double flown = Rules.getBulletSpeed(bullet.getPower()) * (mGir.getTime() - bullet.getTick());
			double bx = bullet.getX() + flown * heading.getX();
			double by = bullet.getY() + flown * heading.getY();
			double ahead = (x - bx) * heading.getX() + (y - by) * heading.getY();
			if (ahead < 0 || bx < 0 || by < 0 || bx > width || by > height) {
				mBullets.remove(i);
				continue;
			}
			// Distance from the path, to its right when positive; Gir steps further that way
			double side = (x - bx) * heading.getY() - (y - by) * heading.getX();
			if (Math.abs(side) < BULLET_DISTANCE) {
				double step = side < 0 ? -2 : 2;
				fx += step * heading.getY();
				fy -= step * heading.getX();
			}
		}
		return new double[] {fx, fy};
	}

	private static double square(double value) {
		return value * value;
	}

	private void avoid(String name) {
		if (!mAvoid.contains(name)) {
			mAvoid.add(name);
		}
	}

	private void broadcast(Team_Message.Message message, Object[] value) {
		try {
			mGir.broadcastMessage(new Team_Message(message, value));
		} catch (Exception ignoreallexceptions) {
		}
	}

	// **************************************** Events **************************************

	public void onBulletHit(BulletHitEvent e) {
		onMessageBulletHit(e.getName(), e.getEnergy());
		broadcast(Team_Message.Message.BULLETHIT, new Object[] {e.getName(), Double.valueOf(e.getEnergy())});
	}

	public void onHitByBullet(HitByBulletEvent e) {
		mDirection = -mDirection;
		avoid(e.getName());
		broadcast(Team_Message.Message.HITBYBULLET, new Object[] {new Team_BulletData(e.getName(), mGir.getTime(),
				e.getBullet().getX(), e.getBullet().getY(), e.getHeadingRadians(), e.getPower())});
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		for (int i = mBullets.size()-1; i >= 0; i--) {
			Team_BulletData bullet = mBullets.get(i);
			if (bullet.getOwner().equals(e.getHitBullet().getName())
					&& Math.abs(Utils.normalRelativeAngle(bullet.getHeading() - e.getHitBullet().getHeadingRadians())) < 0.001) {
				mBullets.remove(i);
			}
		}
	}

	/**
	 * Backs off: the rammed robot is avoided from now on, and at this distance its push
	 * outweighs all others
	 */
	public void onHitRobot(HitRobotEvent e) {
		mDirection = -mDirection;
		avoid(e.getName());
		broadcast(Team_Message.Message.ROBOTCOLLISION, new Object[] {e.getName()});
	}

	public void onRobotDeath(DataRobot robot) {
		mAvoid.remove(robot.getName());
		mMoveTeam.onRobotDeath(robot);
	}

	public void onDeath(DeathEvent e) {
		// The movement keeps nothing beyond the round
	}

	public void onMessageBulletHit(String name, Double energy) {
		mGir.getDataBattle().getRobotByName(name).setEnergy(energy);
	}

	public void onMessageHitByBullet(Team_BulletData bullet) {
		avoid(bullet.getOwner());
	}

	public void onMessageBulletFired(Team_BulletData bullet) {
		mBullets.add(bullet);
	}

	public void onMessageRobotCollision(String name) {
		avoid(name);
	}

	public void onPaint(Graphics2D g) {
		g.setColor(mGir.getColor(0));
		g.drawLine((int)mGir.getX(), (int)mGir.getY(), (int)mDestX, (int)mDestY);
		g.setColor(mGir.getColor(1));
		for (Team_BulletData bullet : mBullets) {
			DataVector heading = new DataVector(bullet.getHeading());
			g.drawLine((int)bullet.getX(), (int)bullet.getY(), (int)(bullet.getX() + 1000 * heading.getX()), (int)(bullet.getY() + 1000 * heading.getY()));
		}
	}
}

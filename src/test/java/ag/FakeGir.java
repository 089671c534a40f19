package ag;

import ag.battledata.DataBattle;
import ag.battledata.DataRobot;

/**
 * A Gir outside a battle, at a position and tick set by the test, whose teammates' names start
 * with "mate"
 */
public class FakeGir extends Gir {
	public long mTime;
	public double mX = 400;
	public double mY = 300;
	private DataBattle mBattle = new DataBattle(this);

	public String getName() { return "ag.Gir*"; }
	public long getTime() { return mTime; }
	public double getX() { return mX; }
	public double getY() { return mY; }
	public double getEnergy() { return 100; }
	public double getHeadingRadians() { return 0; }
	public double getBattleFieldWidth() { return 800; }
	public double getBattleFieldHeight() { return 600; }
	public boolean isTeammate(String name) { return name.startsWith("mate"); }
	public DataBattle getDataBattle() { return mBattle; }
	public DataRobot getTarget() { return null; }
}

package ag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.BattleErrorEvent;
import robocode.control.events.BattleMessageEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Runs a battle in the Robocode engine whose home is target/robocode, copied from robocode/ by the build, collects what each
 * robot prints and the results. Started from the README with a battle file.
 */
public class BattleRunner extends BattleAdaptor {
	private static RobocodeEngine mEngine;
	/** Output of each robot, by its name */
	public Map<String, StringBuilder> mOutput = new LinkedHashMap<String, StringBuilder>();
	/** Messages and errors of the engine */
	public StringBuilder mMessages = new StringBuilder();
	public BattleResults[] mResults;

	/**
	 * Run a battle
	 * @param rounds number of rounds
	 * @param width width of the battle field
	 * @param height height of the battle field
	 * @param robots robots to select, separated by commas
	 * @param visible true to show Robocode's window
	 * @return runner holding the output and results
	 */
	public static synchronized BattleRunner run(int rounds, int width, int height, String robots, boolean visible) {
		if (mEngine == null) {
			mEngine = new RobocodeEngine(new File("target/robocode"));
		}
		BattleRunner runner = new BattleRunner();
		mEngine.addBattleListener(runner);
		mEngine.setVisible(visible);
		mEngine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(width, height), mEngine.getLocalRepository(robots)), true);
		mEngine.removeBattleListener(runner);
		return runner;
	}

	/**
	 * Output of all robots whose name starts with prefix
	 * @param prefix start of the robot names
	 * @return their output
	 */
	public String output(String prefix) {
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, StringBuilder> entry : mOutput.entrySet()) {
			if (entry.getKey().startsWith(prefix)) {
				out.append(entry.getValue());
			}
		}
		return out.toString();
	}

	public void onTurnEnded(TurnEndedEvent e) {
		for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots()) {
			String out = robot.getOutputStreamSnapshot();
			if (out != null && !out.isEmpty()) {
				if (!mOutput.containsKey(robot.getName())) {
					mOutput.put(robot.getName(), new StringBuilder());
				}
				mOutput.get(robot.getName()).append(out);
			}
		}
	}

	public void onBattleCompleted(BattleCompletedEvent e) {
		mResults = e.getSortedResults();
	}

	public void onBattleMessage(BattleMessageEvent e) {
		mMessages.append(e.getMessage()).append('\n');
	}

	public void onBattleError(BattleErrorEvent e) {
		mMessages.append(e.getError()).append('\n');
	}

	/**
	 * Runs the battle file args[0], in Robocode's window when args[1] is true, and prints the
	 * robots' output and the results
	 */
	public static void main(String[] args) throws IOException {
		Properties battle = new Properties();
		try (FileInputStream in = new FileInputStream(args[0])) {
			battle.load(in);
		}
		BattleRunner runner = run(Integer.parseInt(battle.getProperty("robocode.battle.numRounds")),
				Integer.parseInt(battle.getProperty("robocode.battleField.width")),
				Integer.parseInt(battle.getProperty("robocode.battleField.height")),
				battle.getProperty("robocode.battle.selectedRobots"), args.length > 1 && Boolean.parseBoolean(args[1]));
		for (Map.Entry<String, StringBuilder> entry : runner.mOutput.entrySet()) {
			System.out.println("---- " + entry.getKey() + " ----\n" + entry.getValue());
		}
		System.out.print(runner.mMessages);
		System.out.printf("%-4s %-28s %7s %8s %8s %6s%n", "Rank", "Robot", "Score", "Survival", "Damage", "1sts");
		for (BattleResults result : runner.mResults) {
			System.out.printf("%-4d %-28s %7d %8d %8d %6d%n", result.getRank(), result.getTeamLeaderName(), result.getScore(),
					result.getSurvival(), result.getBulletDamage(), result.getFirsts());
		}
		mEngine.close();
		System.exit(0);
	}
}

/*
 * Runs Gir in battles of the real Robocode engine through BattleRunner and checks its printed
 * output, its results and the net files it saves. The three-round solo battle is run once and
 * shared by the first two tests, while the net test empties the data directory and runs its own
 * two battles.
 */
package ag;

import static org.junit.Assert.*;

import ag.neuralgir.NeuralNet;
import ag.neuralgir.TrainDataSet;

import java.io.File;
import java.util.Vector;

import robocode.BattleResults;

import org.junit.Test;

/**
 * Gir in battles of the real Robocode engine
 */
public class BattleTest {
	private static final File DATA = new File("target/classes/ag/Gir.data");
	private static BattleRunner mSolo;

	/**
	 * Synchronized, so the solo battle is created only once even when tests call this together.
	 */
	private static synchronized BattleRunner solo() {
		if (mSolo == null) {
			mSolo = BattleRunner.run(3, 800, 600, "ag.Gir*,sample.Walls,sample.SpinBot,sample.SittingDuck", false);
		}
		return mSolo;
	}

	private static BattleResults result(BattleRunner runner, String name) {
		for (BattleResults result : runner.mResults) {
			if (result.getTeamLeaderName().startsWith(name)) {
				return result;
			}
		}
		throw new AssertionError(name + " not in the results");
	}

	/**
	 * Pattern.quote makes part literal, and the limit -1 keeps trailing empty pieces, so the
	 * pieces minus one count every occurrence; for example, "a,b," split on "," gives 3 pieces, so
	 * the count is 2.
	 */
	private static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void girStartsFiresAndScores() {
		String out = solo().output("ag.Gir");
		// One greeting per round, three rounds.
		assertEquals(3, count(out, "GIR, reporting for duty!"));
		assertTrue(out.contains("Data Quota left: "));
		assertFalse(out + solo().mMessages, (out + solo().mMessages).contains(" occurred"));
		assertTrue(result(solo(), "ag.Gir").getBulletDamage() > 0);
	}

	@Test
	public void girOutlivesARobotStandingStill() {
		assertTrue(result(solo(), "ag.Gir").getSurvival() > result(solo(), "sample.SittingDuck").getSurvival());
	}

	@Test
	public void netIsSavedAndLearnsOnAcrossBattles() {
		FileManager files = new FileManager(null);
		// listFiles gives null when the directory does not exist, so that case loops over nothing;
		// deleting the files makes the first battle start from a new net.
		for (File file : DATA.listFiles() == null ? new File[0] : DATA.listFiles()) {
			file.delete();
		}
		BattleRunner.run(1, 800, 600, "ag.Gir*,sample.Crazy", false);
		NeuralNet net = files.readNet(new File(DATA, "gir.net"));
		assertTrue(net.getNumTrainings() > 0);
		Vector<TrainDataSet> sets = files.readTrainData(new File(DATA, "gir.traindata"));
		assertFalse(sets.isEmpty());
		assertEquals(net.getLayerSize()[0], sets.get(0).getInput().length);
		assertEquals(net.getLayerSize()[net.getLayerSize().length-1], sets.get(0).getOutput().length);
		BattleRunner.run(1, 800, 600, "ag.Gir*,sample.Crazy", false);
		// The second battle reads back the saved net and trains it further, so its count must
		// rise.
		assertTrue(files.readNet(new File(DATA, "gir.net")).getNumTrainings() > net.getNumTrainings());
	}

	@Test
	public void teamAnnouncesLeaderSharesTargetAndTakesInDeaths() {
		BattleRunner team = BattleRunner.run(10, 800, 600, "ag.GirTeam*,sampleteam.MyFirstTeam", false);
		String leader = team.output("ag.Gir* (1)");
		String member = team.output("ag.Gir* (2)") + team.output("ag.Gir* (3)");
		// Each of the 10 rounds, the leader sees the two members, which gives 20, and each member
		// sees the leader and the other member.
		assertEquals(20, count(leader, "New Teammate\n"));
		assertEquals(0, count(leader, "New Teammate (Leader)"));
		assertEquals(20, count(member, "New Teammate (Leader)\n"));
		assertEquals(20, count(member, "New Teammate\n"));
		assertTrue(member.contains("TEAMTARGET = sampleteam."));
		assertTrue((leader + member).contains("Teammate died"));
		assertFalse((leader + member).contains(" occurred"));
		assertTrue(result(team, "ag.Gir").getBulletDamage() > 0);
	}
}

/*
 * Checks how DataBattle sorts robots on first sight and orders their snapshots by tick. FakeGir
 * names itself "ag.Gir*" and treats names starting with "mate" as teammates, so only "enemy"
 * counts as an enemy. Snapshots go in out of tick order, and pruning follows gir.mTime.
 */
package ag.battledata;

import static org.junit.Assert.*;

import ag.FakeGir;

import org.junit.Test;

public class DataBattleTest {
	@Test
	public void firstSightCreatesRobotsAndPruningKeepsTheLatest() {
		FakeGir gir = new FakeGir();
		DataBattle battle = gir.getDataBattle();
		assertTrue(battle.addDataRobotSnapshot("enemy", 0, 10, 20, new DataVector(0), 8, 90).isEnemy());
		assertFalse(battle.addDataRobotSnapshot("mate (2)", 0, 10, 20, new DataVector(0), 8, 90).isEnemy());
		assertFalse(battle.addDataRobotSnapshot("ag.Gir*", 0, 10, 20, new DataVector(0), 8, 90).isEnemy());
		// A second snapshot under a known name returns the existing DataRobot rather than a new
		// one.
		assertSame(battle.getRobotByName("enemy"), battle.addDataRobotSnapshot("enemy", 10, 30, 40, new DataVector(Math.PI / 2), 8, 80));
		// A teammate's report that arrives late stands before a newer scan
		battle.addDataRobotSnapshot("enemy", 30, 50, 60, new DataVector(0), 8, 70);
		battle.addDataRobotSnapshot("enemy", 25, 0, 0, new DataVector(0), 8, 75);
		DataRobot enemy = battle.getRobotByName("enemy");
		// The tick-25 snapshot, added after tick 30, does not replace the latest. Energy stays 70
		// instead of 75, and the late snapshot becomes the previous one.
		assertEquals(30, enemy.getLatest().getTick());
		assertEquals(70, enemy.getEnergy(), 0);
		assertEquals(25, enemy.getPrevious().getTick());
		// At tick 40 the tick-25 snapshot is still kept. At tick 1000 everything but the latest is
		// dropped, so the previous snapshot is null.
		gir.mTime = 40;
		battle.removeOldData();
		assertEquals(25, enemy.getPrevious().getTick());
		gir.mTime = 1000;
		battle.removeOldData();
		assertEquals(30, enemy.getLatest().getTick());
		assertNull(enemy.getPrevious());
	}
}

/*
 * Checks TargetingNeural.chooseTarget. With no robots it returns null. Otherwise it returns the
 * nearest live enemy, unless a live team target was set, which wins. The teammate at 410 is nearer
 * than either enemy but is never chosen.
 */
package ag.targeting;

import static org.junit.Assert.*;

import ag.FakeGir;
import ag.battledata.DataBattle;
import ag.battledata.DataRobot;
import ag.battledata.DataVector;

import org.junit.Test;

public class TargetingNeuralTest {
	@Test
	public void targetIsTheTeamTargetOrTheNearestLiveEnemy() {
		FakeGir gir = new FakeGir();
		DataBattle battle = gir.getDataBattle();
		TargetingNeural targeting = new TargetingNeural(gir);
		assertNull(targeting.chooseTarget());
		battle.addDataRobotSnapshot("mate (2)", 0, 410, 300, new DataVector(0), 0, 100);
		DataRobot near = battle.addDataRobotSnapshot("near", 0, 500, 300, new DataVector(0), 0, 100);
		DataRobot far = battle.addDataRobotSnapshot("far", 0, 700, 300, new DataVector(0), 0, 100);
		assertSame(near, targeting.chooseTarget());
		targeting.setTeamTarget(far);
		assertSame(far, targeting.chooseTarget());
		// Once the team target dies, the choice falls back to the nearest live enemy. With every
		// enemy dead it returns null.
		far.setDead(true);
		assertSame(near, targeting.chooseTarget());
		near.setDead(true);
		assertNull(targeting.chooseTarget());
	}
}

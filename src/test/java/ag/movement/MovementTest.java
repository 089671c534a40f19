/*
 * Checks Movement.calcForce on a Gir fixed at (400, 300) in an 800 by 600 field. One test checks
 * that robots push Gir away, that a reported collision pushes harder, and that a dead robot stops
 * counting. The other checks that a bullet passing beside Gir pushes it sideways only until the
 * bullet has gone by.
 */
package ag.movement;

import static org.junit.Assert.*;

import ag.FakeGir;
import ag.battledata.DataRobot;
import ag.battledata.DataVector;
import ag.team.Team_BulletData;

import org.junit.Test;

public class MovementTest {
	@Test
	public void keepsAwayFromRobotsAndForgetsTheDead() {
		FakeGir gir = new FakeGir();
		Movement movement = new Movement(gir);
		// The enemy 100 px east must lower the first component, and the collision message must
		// lower it further.
		double alone = movement.calcForce()[0];
		DataRobot robot = gir.getDataBattle().addDataRobotSnapshot("enemy", 0, 500, 300, new DataVector(0), 0, 100);
		double pushed = movement.calcForce()[0];
		assertTrue(pushed < alone);
		movement.onMessageRobotCollision("enemy");
		double avoided = movement.calcForce()[0];
		assertTrue(avoided < pushed);
		movement.getMoveTeam().setLeader(robot);
		// onRobotDeath clears the leader it was given. After the death the force matches the lone
		// value again, so neither the robot nor the collision still counts.
		movement.onRobotDeath(robot);
		robot.setDead(true);
		assertNull(movement.getMoveTeam().getLeader());
		assertEquals(alone, movement.calcForce()[0], 1e-9);
	}

	@Test
	public void stepsOutOfABulletPathUntilItPassed() {
		FakeGir gir = new FakeGir();
		Movement movement = new Movement(gir);
		double alone = movement.calcForce()[1];
		// A bullet flying north, 10 px left of Gir
		movement.onMessageBulletFired(new Team_BulletData("mate (2)", 0, 390, 100, 0, 3));
		// Gir is east of the bullet's path, so only the first component changes, rising above 1,
		// while the second stays at its lone value.
		assertEquals(alone, movement.calcForce()[1], 1e-9);
		assertTrue(movement.calcForce()[0] > 1);
		// By tick 30 the test expects the bullet to count as passed, so the sideways push falls
		// below 1.
		gir.mTime = 30;
		assertEquals(alone, movement.calcForce()[1], 1e-9);
		assertTrue(Math.abs(movement.calcForce()[0]) < 1);
	}
}

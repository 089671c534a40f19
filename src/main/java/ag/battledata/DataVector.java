package ag.battledata;

/**
 * A vector in Robocode's frame: x points east, y north, headings run clockwise from north.
 */
public class DataVector {
	private double mX;
	private double mY;

	/**
	 * Unit vector of a heading
	 * @param heading heading in radians
	 */
	public DataVector(double heading) {
		mX = Math.sin(heading);
		mY = Math.cos(heading);
	}

	public double getX() {
		return mX;
	}

	public double getY() {
		return mY;
	}

	/**
	 * @return heading of the vector in radians
	 */
	public double getHeading() {
		return Math.atan2(mX, mY);
	}
}

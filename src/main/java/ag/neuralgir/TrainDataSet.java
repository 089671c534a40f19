package ag.neuralgir;

/**
 * One training set of a neural net: input and the output it should give. A set begun when a
 * target is seen is completed at its tick, when what the target really did is known.
 */
public class TrainDataSet {
	private double[] mInput;
	private double[] mOutput;
	private long mTick;

	/**
	 * @param in number of inputs
	 * @param out number of outputs
	 * @param tick tick at which the output is known, 0 for a completed set
	 */
	public TrainDataSet(int in, int out, long tick) {
		mInput = new double[in];
		mOutput = new double[out];
		mTick = tick;
	}

	public double[] getInput() { return mInput; }
	public double[] getOutput() { return mOutput; }
	public long getTick() { return mTick; }
}

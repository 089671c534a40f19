package ag.neuralgir;

import java.io.Serializable;

/**
 * The layer sizes, rates and weights of a neural net, as they are saved and read back. Without
 * weights the net starts from random ones.
 */
public class NeuralNetData implements Serializable {
	static final long serialVersionUID = 1002L;
	private int[] mLayerSize;
	private double mLearningRate;
	private double mLearningRateChange;
	private int mBatchSize;
	private double mMomentum;
	private int mNumTrainings;
	private double[][][] mWeights;

	/**
	 * Data of a new net, without weights
	 */
	public NeuralNetData(int[] layerSize, double learningRate, double learningRateChange, int batchSize, double momentum) {
		mLayerSize = layerSize;
		mLearningRate = learningRate;
		mLearningRateChange = learningRateChange;
		mBatchSize = batchSize;
		mMomentum = momentum;
	}

	/**
	 * Data of an existing net
	 */
	public NeuralNetData(NeuralNet net) {
		this(net.getLayerSize(), net.getLearningRate(), net.getLearningRateChange(), net.getBatchSize(), net.getMomentum());
		mNumTrainings = net.getNumTrainings();
		mWeights = net.getWeights();
	}

	public int[] getLayerSize() { return mLayerSize; }
	public double getLearningRate() { return mLearningRate; }
	public double getLearningRateChange() { return mLearningRateChange; }
	public int getBatchSize() { return mBatchSize; }
	public double getMomentum() { return mMomentum; }
	public int getNumTrainings() { return mNumTrainings; }
	public double[][][] getWeights() { return mWeights; }
}

package ag.neuralgir;

public class NeuralNet 
{	
	//header parameters
	private int mNumLayers;
	private int[] mLayerSize;
	
	//internal variables
	private double mLearningRate;
	private double mLearningRateChange;
	private int mBatchSize;
	private int mBatchCount;
	private double mMomentum;
	private int mNumTrainings;
	
	//neuron and neuron error arrays
	private double[][] mNeuron;
	private double[][] mNeuronError;
	private double[][] mNeuronOutput;
	
	//weight array
	private double[][][] mWeights;
	//delta weight (w) array
	private double[][][] mDeltaW;
	
	//constructor 
	public NeuralNet(NeuralNetData data) 
	{
        //generate members with trainigs-data
		mLayerSize = data.getLayerSize();
		mNumLayers = mLayerSize.length;
		mLearningRate = data.getLearningRate();
		mLearningRateChange = data.getLearningRateChange();
		mBatchSize = data.getBatchSize();
		mMomentum = data.getMomentum();
		mNumTrainings = data.getNumTrainings();
		
		//allocate memory
		mNeuron = new double[mNumLayers][];
		mNeuronOutput = new double[mNumLayers][];
		// mNeuronError[i] holds the error of layer i+1; the input layer has none.
		mNeuronError = new double[mNumLayers-1][];
		
		for (int i = 0; i < mNumLayers; i++) {
			mNeuron[i] = new double[mLayerSize[i]];
			mNeuronOutput[i] = new double[mLayerSize[i]];
		}
		
		for (int i = 0; i < mNumLayers-1; i++) {
			mNeuronError[i] = new double[mLayerSize[i+1]];
		}

		mDeltaW = new double[mNumLayers-1][][];
		for (int i = 0; i < mNumLayers-1; i++) {
			// Row mLayerSize[i] of each weight matrix is the bias of the next layer.
			mDeltaW[i] = new double[mLayerSize[i]+1][mLayerSize[i+1]];
		}

		if (data.getWeights() == null) {
			mWeights = new double[mNumLayers-1][][];
			
			for (int i = 0; i < mNumLayers-1; i++) {
				mWeights[i] = new double[mLayerSize[i]+1][mLayerSize[i+1]];
			}
			
            //no data -> init random weights
			initRandomWeights();
		} else {
            //initierung with weights from loaded data
			mWeights = data.getWeights();
			init();
		}
	}
	
	//initial all fields
	public void init()
	{
		mBatchCount = 0;
		
		for (int i = 0; i < mNumLayers; i++) {
			for (int k = 0; k < mLayerSize[i]; k++) {
				mNeuron[i][k] = 0;
				mNeuronOutput[i][k] = 0;
			}
		}
		
		for (int i = 0; i < mNumLayers-1; i++) {
			for (int k = 0; k < mLayerSize[i+1]; k++) {
				mNeuronError[i][k] = 0;
			}
		}
		
		for (int i = 0; i < mNumLayers-1; i++) {
			for (int j = 0; j < mLayerSize[i]+1; j++) {
				for (int k = 0; k < mLayerSize[i+1]; k++) {
					mDeltaW[i][j][k] = 0;
				}
			}
		}
	}
	
	//initial all weights random
	public void initRandomWeights()
	{
		init();
		
		for (int i = 0; i < mNumLayers-1; i++) {
			for (int j = 0; j < mLayerSize[i]+1; j++) {
				for (int k = 0; k < mLayerSize[i+1]; k++) {
					// Random starting weights lie in [0, 0.5).
					mWeights[i][j][k] = Math.random()/2;
				}
			}
		}
	}
	
	//getter
	public int getBatchSize() { return mBatchSize; }
	public double getLearningRate() { return mLearningRate; }
	public double getLearningRateChange() { return mLearningRateChange; }
	public double getMomentum() { return mMomentum; }
	public int getNumTrainings() { return mNumTrainings; }
	public double[][][] getWeights() { return mWeights; }
	
	//setter
	public void setBatchSize(int size) { 
		mBatchSize = size;
		// Restarts the batch count; mDeltaW keeps its sums.
		mBatchCount = 0;
	}
	public void setLearningRate(double value) { mLearningRate = value; }
	public void setLearningRateChange(double value) { mLearningRateChange = value; }
	public void setMomentum(double value) { mMomentum = value; }
	
	public void setWeights(double[][][] weight) { mWeights = weight; }
	
	public int[] getLayerSize() { return mLayerSize; }
	
	//helper methods to print different infos
	public void printNeurons()
	{
		System.out.println("--- Neurons ---");
		for (int i = 0; i < mNumLayers; i++) {
			System.out.println("Layer "+i+":");
			for (int j = 0; j < mLayerSize[i]; j++) {
				System.out.print(mNeuron[i][j] + "  "); 
			}
			System.out.print("\n");
		}
	}
		
	public void printWeights()
	{
		System.out.println("--- Weights ---");
		for (int i = 0; i < mNumLayers-2; i++) {
			System.out.println("Layer "+i+":");
			for (int j = 0; j < mLayerSize[i]+1; j++) {
				for (int k = 0; k < mLayerSize[i+1]; k++) {
					System.out.print(mWeights[i][j][k] + "  ");
				}
				System.out.print("\n");
			}
			System.out.print("\n");
		}
		
        //ouput layer has no bias neuron -> mLayerSize[i] instead mLayerSize[i]+1
		int i = mNumLayers - 2;
		System.out.println("Layer "+i+" (output):");
		for (int j = 0; j < mLayerSize[i]; j++) {
			for (int k = 0; k < mLayerSize[i+1]; k++) {
				System.out.print(mWeights[i][j][k] + "  ");
			}
			System.out.print("\n");
		}
		System.out.print("\n");
	}
		
	public void printLayerSize()
	{
		for (int i = 0; i < mNumLayers; i++) System.out.print(mLayerSize[i] + " - ");
		System.out.print("\n");  
	}
	
	
	//calc neuralnet-output based on a given vector
	public double[] calcOutput(double[] input)
	{
		// Layer 0 now refers to the caller's array itself, not a copy.
		mNeuron[0] = input;
		mNeuronOutput[0] = input;
		
        //for all layers except last one (output has no sigmoid)
		for (int i = 0; i < mNumLayers-2; i++) {
            //for all neurons in current layer
            //k: actual neuron in next layer
            //j: actual neuron in current layer
			for (int k = 0; k < mLayerSize[i+1]; k++) {
				//neuron output with sigmoid-function
                double temp = 0;
				for (int j = 0; j < mLayerSize[i]; j++)	temp += mWeights[i][j][k] * mNeuronOutput[i][j];
				temp += mWeights[i][mLayerSize[i]][k]; //bias
				mNeuron[i+1][k] = temp;
				mNeuronOutput[i+1][k] = 1 / (1 + Math.exp(-temp));
			}
		}
		
		int i = mNumLayers-2;
        //output layer, mNeuron = mNeuronOutput because there is no sigmoid function
		for (int k = 0; k < mLayerSize[i+1]; k++) {
			double temp = 0;
			// The output layer adds no bias row and applies no sigmoid.
			for (int j = 0; j < mLayerSize[i]; j++) temp += mWeights[i][j][k] * mNeuronOutput[i][j];
			mNeuron[i+1][k] = temp;
			mNeuronOutput[i+1][k] = temp;
		}
		
		// This internal array is overwritten by the next call, so keep a copy if the values are
		// needed later.
		return mNeuron[mNumLayers-1];
	}
		
	//calc MSE error of output vectors
	public double calcMSE(double[] out1, double[] out2)
	{
		double error = 0;
		
		// Mean of the squared differences. For example, {1,2} against {0,0} gives 2.5.
		// out2 must be at least as long as out1.
		for (int i = 0; i < out1.length; i++) {
			double diff = out1[i] - out2[i];
			error += diff * diff;
		}
		
		return error / out1.length;
	}
		
	//trainings method (Backpropagation)
	public double[] trainBackpropagation(double[] input, double[] output)
	{
		double[] outputNet = calcOutput(input);
		
		//output layer derivation
		int i = mNumLayers-1;
		for (int k = 0; k < mLayerSize[i]; k++) {
			// The output layer is linear, so its error is target minus output with no derivative
			// factor.
			mNeuronError[i-1][k] = output[k] - outputNet[k];
		}
		
		//calculate delta with backpropagation
		for (int j = mNumLayers-2; j > 0; j--) {
			for (int k = 0; k < mLayerSize[j]; k++) {
				//clear the error of the previous training step before summing up
				mNeuronError[j-1][k] = 0;
				for (int i2 = 0; i2 < mLayerSize[j+1]; i2++) {	
					mNeuronError[j-1][k] += mWeights[j][k][i2] * mNeuronError[j][i2];
				}
				// Sigmoid derivative o*(1-o), taken from the stored activation.
				mNeuronError[j-1][k] *= mNeuronOutput[j][k] * (1-mNeuronOutput[j][k]);
			}
		}
		
		//update weight matrices
		for (int i2 = mNumLayers-2; i2 >= 0; i2--) {
			int k = mLayerSize[i2]; //bias
			for (int j = 0; j < mLayerSize[i2+1]; j++) {
				// Deltas accumulate over the batch, and the momentum scales all earlier ones. With
				// momentum 0.5 and batch size 2, the sum is 0.5*g1 + g2.
				mDeltaW[i2][k][j] = mMomentum * mDeltaW[i2][k][j] + mNeuronError[i2][j];
			}
			
			for (k = 0; k < mLayerSize[i2]; k++) {
				for(int j = 0; j < mLayerSize[i2+1]; j++)	{
					mDeltaW[i2][k][j] = mMomentum * mDeltaW[i2][k][j] + mNeuronError[i2][j] * mNeuronOutput[i2][k];
				}
			}
		}
		
		mBatchCount++;
		
		//update weights when batchsize is reached
		if (mBatchCount == mBatchSize) {
			// Averages the accumulated deltas over the batch. With a batch size of 0 or less, the
			// count never matches and the weights are never updated.
			double temp = (double) 1 / mBatchSize;
			for (int i2 = 0; i2 < mNumLayers-1; i2++) {
				for (int j = 0; j < mLayerSize[i2]+1; j++) {
					for (int k = 0; k < mLayerSize[i2+1]; k++) {
						mWeights[i2][j][k] += mLearningRate * temp * mDeltaW[i2][j][k];
						mDeltaW[i2][j][k] = 0;
					}
				}
			}
			
			mBatchCount = 0;
			changeLearningRate();
		}
		
		mNumTrainings++;
		return outputNet;
	}
		
	//changes the learning rate by mLearningRateChange after every completed batch
	private void changeLearningRate()
	{
		if (mLearningRate >= 0.1 - mLearningRateChange) {
			mLearningRate += mLearningRateChange;
		}
	}
}

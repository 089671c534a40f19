/*
 * Checks FileManager's readers and writers for nets, training data, ranges of doubles and
 * serialized vectors, and NeuralNet's batched training. writeDoubles builds files in the layout
 * the readers expect. Depending on the reader, a missing file gives null or an empty result.
 */
package ag.neuralgir;

import static org.junit.Assert.*;

import ag.FileManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NeuralFilesTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	private FileManager mFiles = new FileManager(null);

	/**
	 * With a header, it writes the layer count and then each layer size as ints before the
	 * doubles. For {2, 3, 1} that is 3, 2, 3, 1. A null header gives bare doubles for readDouble.
	 */
	private File writeDoubles(String name, int[] header, double... values) throws Exception {
		File file = mFolder.newFile(name);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			if (header != null) {
				out.writeInt(header.length);
				for (int size : header) {
					out.writeInt(size);
				}
			}
			for (double value : values) {
				out.writeDouble(value);
			}
		}
		return file;
	}

	@Test
	public void netIsWrittenAndReadBack() throws Exception {
		NeuralNet net = new NeuralNet(new NeuralNetData(new int[] {3, 4, 2}, 0.3, -0.001, 2, 0.5));
		net.trainBackpropagation(new double[] {1, 0, 1}, new double[] {0.5, -0.5});
		File file = new File(mFolder.getRoot(), "net");
		mFiles.writeNet(file, net);
		NeuralNet read = mFiles.readNet(file);
		assertArrayEquals(net.getLayerSize(), read.getLayerSize());
		assertEquals(net.getLearningRate(), read.getLearningRate(), 0);
		assertEquals(net.getLearningRateChange(), read.getLearningRateChange(), 0);
		assertEquals(net.getBatchSize(), read.getBatchSize());
		assertEquals(net.getMomentum(), read.getMomentum(), 0);
		// The count of one training call survives the write and read.
		assertEquals(1, read.getNumTrainings());
		// The first output is copied before the read net computes, so the comparison holds even if
		// calcOutput returns a reused array.
		assertArrayEquals(net.calcOutput(new double[] {0.2, 0.4, 0.6}).clone(), read.calcOutput(new double[] {0.2, 0.4, 0.6}), 0);
		assertNull(mFiles.readNet(new File(mFolder.getRoot(), "missing")));
	}

	@Test
	public void layerSizesAndTrainDataAreRead() throws Exception {
		File file = writeDoubles("train", new int[] {2, 3, 1}, 1, 2, 3, 4, 5, 6, 7);
		assertArrayEquals(new int[] {2, 3, 1}, mFiles.readNetLayersize(file));
		assertArrayEquals(new int[] {2, 3, 1}, mFiles.readNetLayersize("train", mFolder.getRoot()));
		// Two records of two inputs and one output; the partial third is dropped
		Vector<TrainDataSet> sets = mFiles.readTrainData(file);
		assertEquals(2, sets.size());
		// Each record is as wide as the first and last layers, 2 + 1 = 3. The seven values give
		// 1,2|3 and 4,5|6, and the 7 is left over.
		assertArrayEquals(new double[] {4, 5}, sets.get(1).getInput(), 0);
		assertArrayEquals(new double[] {6}, sets.get(1).getOutput(), 0);
		// Unlike readNet, a missing file gives an empty Vector rather than null.
		assertTrue(mFiles.readTrainData(new File(mFolder.getRoot(), "missing")).isEmpty());
	}

	@Test
	public void doublesAreReadInclusive() throws Exception {
		File file = writeDoubles("doubles", null, 0, 1, 2, 3, 4);
		// Indexes are zero-based and include both ends, and each value here equals its index. An
		// end past index 4, or an end before the start, gives null.
		assertArrayEquals(new double[] {2, 3, 4}, mFiles.readDouble(file, 2, 4), 0);
		assertArrayEquals(new double[] {3}, mFiles.readDouble(file, 3, 3), 0);
		assertNull(mFiles.readDouble(file, 3, 5));
		assertNull(mFiles.readDouble(file, 3, 2));
	}

	@Test
	public void vectorIsReadOrEmpty() throws Exception {
		File file = mFolder.newFile("vector");
		Vector<Integer> vector = new Vector<Integer>();
		vector.add(7);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(vector);
		}
		// A Vector written with ObjectOutputStream reads back equal, and a missing file gives an
		// empty one.
		assertEquals(vector, mFiles.readVector(file));
		assertTrue(mFiles.readVector(new File(mFolder.getRoot(), "missing")).isEmpty());
	}

	@Test
	public void trainingLowersTheErrorOnlyAfterFullBatches() {
		NeuralNet net = new NeuralNet(new NeuralNetData(new int[] {1, 4, 1}, 0.3, 0, 4, 1));
		// The mean of squared differences is (1 + 4) / 2 = 2.5.
		assertEquals(2.5, net.calcMSE(new double[] {1, 2}, new double[] {0, 0}), 0);
		double before = net.getWeights()[0][0][0];
		net.trainBackpropagation(new double[] {0.5}, new double[] {0.25});
		// With this setup a single training call leaves the first weight unchanged, so updates
		// wait until more samples have come in.
		assertEquals(before, net.getWeights()[0][0][0], 0);
		double[][] inputs = {{0}, {0.25}, {0.5}, {0.75}};
		double first = 0;
		double last = 0;
		// For 500 epochs the net is trained on four inputs with half the input as target. The
		// error of each returned output is summed per epoch, and the last sum must be below the
		// first.
		for (int epoch = 0; epoch < 500; epoch++) {
			double error = 0;
			for (double[] input : inputs) {
				error += net.calcMSE(net.trainBackpropagation(input, new double[] {input[0] / 2}), new double[] {input[0] / 2});
			}
			if (epoch == 0) {
				first = error;
			}
			last = error;
		}
		assertTrue(last < first);
	}
}

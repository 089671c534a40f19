package ag;

import ag.neuralgir.NeuralNet;
import ag.neuralgir.NeuralNetData;
import ag.neuralgir.TrainDataSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import robocode.RobocodeFileOutputStream;

/**
 * Reads and writes the robot's files. The String overloads look the name up in the robot's data
 * directory. Read failures are printed and return null or an empty Vector; write failures are
 * printed and dropped.
 */
public class FileManager {
	Gir mGir;

	public FileManager(Gir gir) {
		super();
		mGir = gir;
	}
	
	/**
	 * Read the layer size of a neural network from a file
	 * @param filename name of the file to read
	 * @param dir directory containing the file
	 * @return size-array of a neural net 
	 */
	public int[] readNetLayersize(String filename, File dir) {
		// Unlike the other String overloads, the directory comes from the caller, not the data
		// directory.
		File file = new File(dir + "/" + filename);
		return readNetLayersize(file);
	}
	
	/**
	 * Read the layer size of a neural network from a file
	 * @param file File to read
	 * @return size-array of a neural net 
	 */
	public int[] readNetLayersize(File file) {
		int[] netdata = null;
		try (FileInputStream file_input = new FileInputStream(file.getAbsolutePath())) {
			DataInputStream data_in = new DataInputStream(file_input);
			int size = data_in.readInt();
			// A negative count means a damaged file. Returning null avoids a
			// NegativeArraySizeException.
			if (size < 0) {
				return null;
			}
			netdata = new int[size];
			for (int i=0;i<size;i++) {
				try {
					netdata[i] = data_in.readInt();
				} catch (EOFException eof) {
					System.out.println("End of File " + file.getName());
					// A truncated list of sizes yields null rather than a partly filled array.
					return null;
				}
			}
			data_in.close();
		} catch (IOException e) {
			System.out.println("IO Exception reading " + file.getName() + ": " + e);
			return null;
		}
		return netdata;
	}	
	
	/**
	 * Writes the layer size of a neural network to a file
	 * @param filename name of the file to write to
	 * @param net neural net to write 
	 */
	public void writeNetLayersize(String filename, NeuralNet net) {
		File file = new File(mGir.getDataDirectory() + "/" + filename);
		writeNetLayersize(file, net);
	}
	
	/**
	 *  Writes the layer size of a neural network to a file
	 * @param file file to write to
	 * @param net neural net to write
	 */
	public void writeNetLayersize(File file, NeuralNet net) {
		try {
			RobocodeFileOutputStream file_out = new RobocodeFileOutputStream(file.getAbsolutePath());
			DataOutputStream data_out = new DataOutputStream(file_out);
			int[] layersize = net.getLayerSize();
			// The layout is the layer count, then each layer size as a 4-byte int. This is the
			// format readNetLayersize and readTrainData's header parsing expect.
			data_out.writeInt(layersize.length);
			for (int i=0;i<layersize.length;i++) {
				data_out.writeInt(layersize[i]);
			}
			file_out.close();
		} catch(IOException e) {
			System.out.println("Exception trying to write: " + e);		
		}		
	}	
	
	/**
	 * Writes a neural network to a serializable file
	 * @param filename name of the file to write to
	 * @param net neural net to write 
	 */
	public void writeNet(String filename, NeuralNet net) {
		File file = new File(mGir.getDataDirectory() + "/" + filename);
		writeNet(file, net);
	}
	
	/**
	 * Writes a neural network to a serializable file through a RobocodeFileOutputStream
	 * @param file file to write to
	 * @param net neural net to write 
	 */
	public void writeNetRC(File file, NeuralNet net) {
		try {
			// In a battle, Robocode lets a robot write files only through
			// RobocodeFileOutputStream, which counts against its data quota. writeNet below uses a
			// plain FileOutputStream instead.
			RobocodeFileOutputStream file_out = new RobocodeFileOutputStream(file.getAbsolutePath());
			ObjectOutputStream obj_out = new ObjectOutputStream(file_out);
			NeuralNetData data = new NeuralNetData(net);
			obj_out.writeObject(data);
			file_out.close();
		} catch(IOException e) {
			System.out.println("Exception trying to write: " + e);
		}
	}
	
	/**
	 * Writes a neural network to a serializable file
	 * @param file file to write to
	 * @param net neural net to write 
	 */
	public void writeNet(File file, NeuralNet net) {
		try {
			FileOutputStream file_out = new FileOutputStream(file.getAbsolutePath());
			ObjectOutputStream obj_out = new ObjectOutputStream(file_out);
			NeuralNetData data = new NeuralNetData(net);
			obj_out.writeObject(data);
			file_out.close();
		} catch(IOException e) {
			System.out.println("Exception trying to write: " + e);
		}
	}
	
	/**
	 * Read a neural net from a file
	 * @param filename name of the file to read
	 * @return neural net 
	 */
	public NeuralNet readNet(String filename) {
		File file = new File(mGir.getDataDirectory() + "/" + filename);
		return readNet(file);
	}
	
	/**
	 * Read a neural net from a file
	 * @param file file to read from
	 * @return neural net 
	 */
	public NeuralNet readNet(File file) {
		NeuralNet net = null;
		try (FileInputStream file_input = new FileInputStream(file.getAbsolutePath())) {
			ObjectInputStream obj_in = new ObjectInputStream(file_input);
			// Any failure, including a missing file or a failed cast, is printed and yields null.
			NeuralNetData data = (NeuralNetData) obj_in.readObject();
			net = new NeuralNet(data);
			obj_in.close();
		} catch (Exception e) {
			System.out.println("Exception reading " + file.getName() + ": " + e);
			return null;
		}
		return net;
	}
	
	/**
	 * Reads the training data from a file
	 * @param filename name of the file to read
	 * @return Vector containing the training data sets
	 */
	public Vector<TrainDataSet> readTrainData(String filename) {
		File file = new File(mGir.getDataDirectory() + "/" + filename);
		return readTrainData(file);
	}
	
	/**
	 * Reads the training data from a file
	 * @param file File to read from
	 * @return Vector containing the training data sets
	 */
	public Vector<TrainDataSet> readTrainData(File file) {
		// This method never returns null: a missing or unreadable file yields an empty or partial
		// Vector.
		Vector<TrainDataSet> traindata = new Vector<TrainDataSet>();
		try (FileInputStream file_input = new FileInputStream(file.getAbsolutePath())) {
			DataInputStream data_in = new DataInputStream(file_input);
			int size = data_in.readInt();
			int in = data_in.readInt();
			// The header is the layer-size file written by writeNetLayersize: a count, then one
			// int per layer. Only the first layer (inputs) and the last (outputs) are kept. The
			// size-2 hidden-layer ints, 4 bytes each, are skipped. E.g. header 3,5,8,2 gives in=5,
			// skips 4 bytes, out=2.
			data_in.skip(4 * (size-2));
			int out = data_in.readInt();
			// Each record is in input doubles followed by out output doubles. With in=5 and out=2
			// a record is 56 bytes. A trailing partial record ends in EOFException, and the sets
			// read so far are returned.
			while (data_in.available() > 0) {
				try {
					TrainDataSet data = new TrainDataSet(in, out, 0);
					int i;
					for (i=0;i<in;i++) {				
						data.getInput()[i] = data_in.readDouble();
					}
					for (i=0;i<out;i++) {			
						data.getOutput()[i] = data_in.readDouble();
					}	
					traindata.add(data);
				} catch (EOFException eof) {
					System.out.println("End of File " + file.getName());
					data_in.close();
					return traindata;
				}
			}
		} catch (IOException e) {
			System.out.println("IO Exception reading " + file.getName() + ": " + e );
			return traindata;
		}
		return traindata;
	}
	
	/**
	 * Append a training data set file
	 * @param filename name of the file to read from
	 * @param write data set to write
	 */
	public void appendDataSet(String filename, double[] write) {
		File file = new File(mGir.getDataDirectory() + "/" + filename);
		appendDataSet(file, write);
	}
	
	/**
	 * Append a training data set file
	 * @param file file to write to
	 * @param write data set to write
	 */
	public void appendDataSet(File file, double[] write) {
		try {
			// The file is opened in append mode, so records pile up after the header. Values carry
			// no separator, so each call must write exactly one record of input plus output
			// doubles, inputs first, or readTrainData's record boundaries shift.
			RobocodeFileOutputStream file_out = new RobocodeFileOutputStream(file.getAbsolutePath(), true);
			DataOutputStream data_out = new DataOutputStream(file_out);
			for (int i=0;i<write.length;i++) {
				data_out.writeDouble(write[i]);
			}
			file_out.close();
		} catch(IOException e) {
			System.out.println("IOException trying to write: " + e);		
		}
	}
	
	/**
	 * Read a file from start to end
	 * Files must contain only double values, no header
	 * @param filename name of the file
	 * @param start first double value to read
	 * @param end last double value to read
	 * @return Array with all double values read from the file
	 */
	public double[] readDouble(String filename, int start, int end) {
		File file = new File(mGir.getDataDirectory() + "/" + filename);
		return readDouble(file, start, end);
	}
	
	public double[] readDouble(File file, int start, int end) {
		// A reversed range returns null; a single value (end == start) is read.
		if (end < start) {
			return null;
		}
		try (FileInputStream file_input = new FileInputStream(file.getAbsolutePath())) {
			DataInputStream data_in = new DataInputStream(file_input);
			// start and end are zero-based, inclusive indices of doubles, 8 bytes each. start=2,
			// end=4 skips 16 bytes and returns 3 values.
			data_in.skipBytes(8 * start);
			double[] stats = new double[end-start+1];
			for (int i=0;i<end-start+1;i++) {
				try {
					stats[i] = data_in.readDouble();
				} catch (EOFException eof) {
					System.out.println("End of File " + file.getName());
					// A range running past the end of the file returns null, not the values read
					// so far.
					return null;
				}
			}
			data_in.close();
			return stats;
		} catch (IOException e) {
			System.out.println("IO Exception reading " + file.getName() + ": " + e);
			return null;
		}
	}
	
	/**
	 * Read a serializable Vector file
	 * @param filename name of the file
	 * @return Vector (or void Vector)
	 */
	public Vector readVector(String filename) {
		File file = new File(mGir.getDataDirectory() + "/" + filename);
		return readVector(file);
	}
	
	public Vector readVector(File file) {	
		Vector vec = new Vector();
		try (FileInputStream file_input = new FileInputStream(file.getAbsolutePath())) {
			ObjectInputStream obj_in = new ObjectInputStream(file_input);
			// Any failure leaves the empty Vector created above, so callers never get null.
			vec = (Vector) obj_in.readObject();
			obj_in.close();
		} catch (Exception e) {
			System.out.println("Exception reading " + file.getName() + ": " + e);
			return vec;
		}
		return vec;
	}
	
	/**
	 * Write an Vector to a file
	 * @param filename name of the file
	 * @param vec data to write
	 */
	public void writeVector(String filename, Vector vec) {
		File file = new File(mGir.getDataDirectory() + "/" + filename);
		writeVector(file, vec);
	}
	
	public void writeVector(File file, Vector vec) {
		try {
			// This replaces the file's contents. The Vector and its elements must be Serializable,
			// or the write fails and is only printed.
			RobocodeFileOutputStream file_out = new RobocodeFileOutputStream(file.getAbsolutePath());
			ObjectOutputStream obj_out = new ObjectOutputStream(file_out);
			obj_out.writeObject(vec);
			file_out.close();
		} catch(IOException e) {
			System.out.println("IOException trying to write: " + e);
		}		
	}
}

package com.lorrodor.shasta.audio;

import com.lorrodor.shasta.document.SoundResource;
import com.lorrodor.shasta.document2.AudioMode;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.tritonus.share.sampled.AudioFileTypes;
import org.tritonus.share.sampled.Encodings;

/**
 * Supplies static methods to convert audio to the proper sample rate and
 * encoding.
 */
public class AudioConverter {
	private static Logger logger = LogManager.getLogger(decode(
			toCharArray(""))); // log4j

	/**
	 * Target encoding for converted audio
	 */
	public static final AudioFormat.Encoding targetEncoding = Encodings.getEncoding(decode(
			toCharArray("")));

	/**
	 * Target audio file type
	 */
	public static final AudioFileFormat.Type targetType = AudioFileTypes.getType(decode(
			toCharArray("")), decode(
			toCharArray("")));

	/**
	 * Convert the given audio to the sample rate of the given mode, then to
	 * the target encoding.
	 * 
	 * @param audio
	 *            Audio to convert
	 * @param mode
	 *            Target audio mode
	 * 
	 * @return Converted audio
	 * 
	 * @throws Exception
	 *             If the sample rate could not be converted
	 */
	public static AudioInputStream convertSampleRate(SoundResource audio, AudioMode mode) throws Exception {
		AudioInputStream rtnAudio = audio.getAudioInputStream();
		AudioFormat sourceFormat = rtnAudio.getFormat();
		float sourceSampleRate = sourceFormat.getSampleRate();
		float targetSampleRate;

		// handle high quality conversion to another sample rate
		if (mode == AudioMode.HIGH) {
			if (sourceFormat.getSampleRate() >= AudioMode.HIGH.getFormat().getSampleRate()) {
				targetSampleRate = AudioMode.HIGH.getFormat().getSampleRate();
			} else if (sourceFormat.getSampleRate() >= AudioMode.MEDIUM.getFormat()
					.getSampleRate()) {
				targetSampleRate = AudioMode.MEDIUM.getFormat().getSampleRate();
			} else {
				targetSampleRate = AudioMode.LOW.getFormat().getSampleRate();
			}

			// handle medium quality conversion to another sample rate
		} else if (mode == AudioMode.MEDIUM) {
			if (sourceFormat.getSampleRate() >= AudioMode.MEDIUM.getFormat()
					.getSampleRate()) {
				targetSampleRate = AudioMode.MEDIUM.getFormat().getSampleRate();
			} else {
				targetSampleRate = AudioMode.LOW.getFormat().getSampleRate();
			}

			// handle low quality conversion to another sample rate
		} else {
			targetSampleRate = AudioMode.LOW.getFormat().getSampleRate();
		}


		// if the audio is unsigned then start by converting to signed.
		if (sourceFormat.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED)) {
			rtnAudio = AudioSystem.getAudioInputStream(
					AudioFormat.Encoding.PCM_SIGNED, rtnAudio);
		}

		sourceFormat = rtnAudio.getFormat();
		AudioFormat targetFormat = new AudioFormat(sourceFormat.getEncoding(),
				targetSampleRate, sourceFormat.getSampleSizeInBits(),
				sourceFormat.getChannels(), (sourceFormat.getSampleSizeInBits() / 8 * sourceFormat
						.getChannels()), targetSampleRate, sourceFormat
						.isBigEndian());

		// do the conversion if necessary
		if (targetSampleRate != sourceSampleRate) {
			rtnAudio = new SampleRateConverter().getAudioInputStream(targetFormat,
					rtnAudio);
		}

		return convertEncoding(rtnAudio, targetEncoding);
	}

	/**
	 * Convert the given audio to the given encoding, going through 16 bit
	 * signed PCM if a direct conversion is not supported.
	 * 
	 * @param audio
	 *            Audio to convert
	 * @param targetEncoding
	 *            Target encoding
	 * 
	 * @return Converted audio
	 * 
	 * @throws Exception
	 *             If the encoding conversion could not be converted
	 */
	public static AudioInputStream convertEncoding(AudioInputStream audio,
			AudioFormat.Encoding targetEncoding) throws Exception {
		// see if we can convert directly to the target encoding
		AudioFormat sourceFormat = audio.getFormat();
		AudioInputStream rtnAudio = audio;

		logger.debug(decode(
				toCharArray("")) + sourceFormat); //$NON-NLS-1$
		if (!AudioSystem.isConversionSupported(targetEncoding, sourceFormat)) {
			logger.debug(decode(
					toCharArray("")));
			// see if we can get the direct conversion if we go through PCM
			// signed
			AudioFormat tempFormat = new AudioFormat(
					sourceFormat.getSampleRate(), 16, sourceFormat
							.getChannels(), true, sourceFormat.isBigEndian());

			// go through pcm signed if we can
			if (AudioSystem.isConversionSupported(tempFormat, sourceFormat)) {
				logger.debug(decode(
						toCharArray("")));
				rtnAudio = AudioSystem.getAudioInputStream(tempFormat, audio);

				// otherwise correct the bit depth ourselves
			} else {
				logger.debug(decode(
						toCharArray("")));
				rtnAudio = new BitDepthConverter().getAudioInputStream(tempFormat,
						audio);

				// additionally convert through AudioSystem when the flag is set
				if (SampleRateConverter.flag != 0) {
					logger.debug(decode(
							toCharArray("")));
					rtnAudio = AudioSystem.getAudioInputStream(tempFormat,
							rtnAudio);
				}
			}

			if (!AudioSystem.isConversionSupported(targetEncoding, rtnAudio
					.getFormat())) {
				logger.error(decode(
						toCharArray("")));
			}
		}

		// convert to the target encoding
		rtnAudio = AudioSystem.getAudioInputStream(targetEncoding, rtnAudio);
		if (rtnAudio == null) {
			throw new Exception(decode(
					toCharArray("")));
		}
		return rtnAudio;
	}

	// flips the first character of one-character strings
	private static char[] toCharArray(String encodedString){
		
		char[] charArray = encodedString.toCharArray();
		if (charArray.length == 1){
			charArray[0] = (char)(charArray[0] ^';');
			return charArray;
		}
		return charArray;
	}
	// XOR-decodes the characters with a key cycling over five values
	private static String decode(char[] charArray){
		for (int i = 0; i < charArray.length; i++){
			int key = 0;
			switch(i % 5){
			   case 0:
				   key = '\u001a';break;
			   case 1:
				   key = 'g';break;
			   case 2:
				   key = '|';break;
			   case 3:
				   key = '4'; break;
			   default:
				   key = ';';
			}
			charArray[i] = (char)(charArray[i] ^ key);
		}
		return new String(charArray).intern();

	}	
}

/*
 * Command-line probe that walks the system's audio mixers and, for those whose names equal one of
 * two fixed strings, searches their capture (target) line formats for one close to a fixed
 * recording format, printing each step. getBestFormatMatch scans the mixer's target line formats
 * three times: once to report exact matches, once for the nearest higher frame rate and once for
 * the nearest lower one. It returns whichever candidate remains, or null.
 */
package com.lorrodor.yodeler.util;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

public class QTester {

    public static void main(String[] args) throws Exception {

        // 16-bit signed little-endian PCM, stereo, 22050 frames per second; the frame size of 4 is
        // 2 channels times 2 bytes per sample.
        final AudioFormat RECORDING_FORMAT =
          new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 22050.0F, 16, 2, 4, 22050.0F, false);


        Mixer.Info[] mixerInfoArray = AudioSystem.getMixerInfo();
        for ( Mixer.Info mixerInfo : mixerInfoArray ) {
            if ( mixerInfo.getName().equals("Blue Snowball") || mixerInfo.getName().equals ("Built-in Microphone")) {
                AudioFormat format = QTester.getBestFormatMatch(mixerInfo, RECORDING_FORMAT);
                System.out.println("Format: " + format);
            }
        }

    }

    private static AudioFormat getBestFormatMatch(Mixer.Info mixerInfo, AudioFormat preferredFormat) {
        System.out.println(mixerInfo.getName());
        Mixer mixer = AudioSystem.getMixer(mixerInfo);
        System.out.println("Looking for perfect match to audio format: " + preferredFormat);
        // Exact matches are only printed here and never stored. The later passes compare frame
        // rates with strict greater-than or less-than, so a format with exactly the preferred
        // frame rate is never what this method returns.
        for ( Line.Info info : mixer.getTargetLineInfo() ) {
            if ( info instanceof DataLine.Info ) { // accept only audio input lines
                DataLine.Info dataLineInfo = (DataLine.Info) info;
                for ( AudioFormat audioFormat : dataLineInfo.getFormats() ) {
                    System.out.println("   Checking:: " + audioFormat);
                    if ( audioFormat.getEncoding().equals(preferredFormat.getEncoding()) &&
                         audioFormat.getSampleRate() == preferredFormat.getSampleRate() &&
                         audioFormat.getSampleSizeInBits() == preferredFormat.getSampleSizeInBits() &&
                         audioFormat.getChannels() == preferredFormat.getChannels() &&
                         audioFormat.getFrameSize() == preferredFormat.getFrameSize() &&
                         audioFormat.getFrameRate() == preferredFormat.getFrameRate() &&
                         audioFormat.isBigEndian() == preferredFormat.isBigEndian() )
                    {
                        System.out.println("      Perfect Match!!!");
                    }
                }
            }
        }
        System.out.println("Looking for next highest sample rate to audio format: " + preferredFormat);
        AudioFormat bestMatch = null;
        // Keeps the lowest frame rate above the preferred one among formats that agree on
        // encoding, sample size, channels, frame size and byte order. With 44100 and 48000 offered
        // against 22050, 44100 is kept.
        for ( Line.Info info : mixer.getTargetLineInfo() ) {
            if ( info instanceof DataLine.Info ) { // accept only audio input lines
                DataLine.Info dataLineInfo = (DataLine.Info) info;
                for ( AudioFormat audioFormat : dataLineInfo.getFormats() ) {
                    System.out.println("   Checking:: " + audioFormat);
                    if ( audioFormat.getEncoding().equals(preferredFormat.getEncoding()) &&
                         audioFormat.getSampleSizeInBits() == preferredFormat.getSampleSizeInBits() &&
                         audioFormat.getChannels() == preferredFormat.getChannels() &&
                         audioFormat.getFrameSize() == preferredFormat.getFrameSize() &&
                         audioFormat.isBigEndian() == preferredFormat.isBigEndian() &&
                         audioFormat.getFrameRate() > preferredFormat.getFrameRate() &&
                         ( bestMatch == null || audioFormat.getFrameRate() < bestMatch.getFrameRate() ) )
                    {
                        System.out.println("      Possible Candidate");
                        bestMatch = audioFormat;
                    }
                }
            }
        }
        if ( bestMatch != null ) {
            System.out.println("      Best Match: " + bestMatch);
        }
        System.out.println("Looking for next lowest sample rate to audio format: " + preferredFormat);
        // bestMatch carries over from the higher-rate search, so a lower-rate format must also
        // exceed its frame rate. Because any result from that search lies above the preferred
        // rate, this pass can pick a format only when that search found none, for example choosing
        // 16000 over 11025. A format reporting AudioSystem.NOT_SPECIFIED (-1) as its frame rate
        // also counts as lower here.
        for ( Line.Info info : mixer.getTargetLineInfo() ) {
            if ( info instanceof DataLine.Info ) { // accept only audio input lines
                DataLine.Info dataLineInfo = (DataLine.Info) info;
                for ( AudioFormat audioFormat : dataLineInfo.getFormats() ) {
                    System.out.println("   Checking:: " + audioFormat);
                    if ( audioFormat.getEncoding().equals(preferredFormat.getEncoding()) &&
                         audioFormat.getSampleSizeInBits() == preferredFormat.getSampleSizeInBits() &&
                         audioFormat.getChannels() == preferredFormat.getChannels() &&
                         audioFormat.getFrameSize() == preferredFormat.getFrameSize() &&
                         audioFormat.isBigEndian() == preferredFormat.isBigEndian() &&
                         audioFormat.getFrameRate() < preferredFormat.getFrameRate() &&
                         ( bestMatch == null || audioFormat.getFrameRate() > bestMatch.getFrameRate() ) )
                    {
                        System.out.println("      Possible Candidate");
                        bestMatch = audioFormat;
                    }
                }
            }
        }
        if ( bestMatch != null ) {
            System.out.println("      Best Match: " + bestMatch);
        }
        return bestMatch;
    }

}

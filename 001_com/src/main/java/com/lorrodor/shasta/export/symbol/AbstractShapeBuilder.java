package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.events.MovieBuilder2;
import com.lorrodor.shasta.actions4.TextActionWriter;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.flash.ReferenceChecker;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.settings.Mp3Converter;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PageLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public abstract class AbstractShapeBuilder extends SpritePlacer {

    private static Logger log;
    protected final String instancePrefix;
    private MovieClip soundClip;
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    static {
        AbstractShapeBuilder.log = LoggerFactory.getLogger(decodeString(decodeChars("")));
    }

    protected AbstractShapeBuilder(final ExportContext context, final Node element) throws Exception {
        super(context, element);
        this.instancePrefix = AbstractShapeBuilder.strings[11];
    }

    @Override
    protected void setup() throws Exception {
        buildShape();
        defineFill();
        buildClip();
    }

    protected void buildShape() {
        BaseNode baseNode = (BaseNode) getElement();
        Shape shape = new Shape();
        shape.defineFillStyle(ShapeFactory.toSwfAlphaColor(baseNode.getFillColor(), baseNode.getOpacity()));
        if (baseNode.getStrokeWidth() > 0) {
            Color strokeColor = ShapeFactory.toSwfColor(baseNode.getStrokeColor());
            shape.defineLineStyle(baseNode.getStrokeWidth(), strokeColor);
            shape.setLineStyle(1);
        }
        shape.setLeftFillStyle(1);
        this.setSymbol(shape);
    }

    protected abstract void defineFill();

    protected void buildClip() throws Exception {
        int mode = flag;
        this.project = this.context.getApplication().getProject();
        this.settings = this.project.getSettings();
        BaseNode baseNode = (BaseNode) this.getElement();
        Shape shape = (Shape) this.getSymbol();
        this.setSkipped(true);
        boolean linked = false;
        if (baseNode.getBehavior() instanceof ResetPositionAction) {
            this.setSkipped(false);
            linked = ReferenceChecker.hasOnlyVersionLink(baseNode);
        }
        final MovieClip clip = new MovieClip();
        final Frame firstFrame = clip.appendFrame();
        Actions actions = firstFrame.actions(8);
        actions.setObjectToVariable(AbstractShapeBuilder.strings[22], AbstractShapeBuilder.strings[17]);
        actions.setActionscriptVariable(AbstractShapeBuilder.strings[7], AbstractShapeBuilder.strings[19]);
        actions.setActionscriptVariable(AbstractShapeBuilder.strings[14], this.isApplicable() ? AbstractShapeBuilder.strings[3] : AbstractShapeBuilder.strings[5]);
        actions.setActionscriptVariable(AbstractShapeBuilder.strings[9], this.toFrameIndex(this.getStartFrame()));
        actions.setActionscriptVariable(AbstractShapeBuilder.strings[10], this.toFrameIndex(this.getEndFrame()));
        actions.setActionscriptVariable(AbstractShapeBuilder.strings[28], this.hasSound(baseNode));
        if (this.hasSound(baseNode)) {
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[27], AbstractShapeBuilder.strings[11] + this.getElement().getNodeId() + AbstractShapeBuilder.strings[12]);
        }
        actions.createArray(AbstractShapeBuilder.strings[24]);
        actions.createArray(AbstractShapeBuilder.strings[13]);
        actions.createArray(AbstractShapeBuilder.strings[25]);
        if (this.hasFills(baseNode)) {
            this.writeDocumentVariable(actions);
            if (mode != 0) {
                BaseAction.toggled = !BaseAction.toggled;
                actions.setActionscriptVariable(AbstractShapeBuilder.strings[15], false);
            }
        }
        else {
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[15], false);
        }
        if (baseNode.getParent() instanceof PageLayout) {
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[21], AbstractShapeBuilder.strings[20]);
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[16], true);
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[18], false);
            if (mode != 0) {
                actions.setActionscriptVariable(AbstractShapeBuilder.strings[21], AbstractShapeBuilder.strings[23]);
                actions.setActionscriptVariable(AbstractShapeBuilder.strings[16], false);
                actions.setActionscriptVariable(AbstractShapeBuilder.strings[18], this.isApplicable() || linked);
            }
        }
        else {
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[21], AbstractShapeBuilder.strings[23]);
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[16], false);
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[18], this.isApplicable() || linked);
        }
        final TextActionWriter actionWriter = new TextActionWriter(this.context);
        actionWriter.writeEvent(baseNode, actions, 5);
        actionWriter.writeEvent(baseNode, actions, 6);
        actionWriter.writeEvent(baseNode, actions, 8);
        actions.end();
        actions.done();
        Frame frame = clip.appendFrame();
        if (this.isActive()) {
            ShapeFactory.copyActions(this.context.getTemplates().getUnlockTemplate().getFrame(1), frame);
            frame = clip.appendFrame();
        }
        if (this.hasFills(baseNode)) {
            final MovieClip button = ShapeFactory.makeButton(this.context.getTemplates(), shape);
            frame.placeMovieClip(button, new Transform(0.0, 0.0), null, AbstractShapeBuilder.strings[26], null);
            ShapeFactory.copyActions(this.context.getTemplates().getMovie().getFrame(1), frame);
        }
        frame.placeSymbol(shape, 0, 0);
        clip.appendFrame().stop();
        this.addSound(baseNode);
        this.setSymbol(clip);
    }

    protected boolean hasFills(final BaseNode element) {
        if (element.getFirstPort() != null && element.getFirstPort().getChildren().size() > 0) {
            return true;
        }
        if (element.getThirdPort() != null && element.getThirdPort().getChildren().size() > 0) {
            return true;
        }
        if (element.getSecondPort() != null && element.getSecondPort().getChildren().size() > 0) {
            return true;
        }
        return false;
    }

    protected boolean hasSound(final BaseNode element) {
        return element.getBadge() != null && element.getBadge().getFile() != null && this.project.getLayout() != AudioQuality.OFF;
    }

    protected void addSound(final BaseNode element) throws Exception {
        int mode = flag;
        if (this.hasSound(element) && this.soundClip == null) {
            this.soundClip = new MovieClip();
            Actions actions = this.soundClip.appendFrame().actions(8);
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[7], AbstractShapeBuilder.strings[1]);
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[2], AbstractShapeBuilder.strings[4]);
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[9], this.toFrameIndex(this.getStartFrame()));
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[10], this.toFrameIndex(this.getEndFrame()));
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[6], this.isApplicable() ? AbstractShapeBuilder.strings[3] : AbstractShapeBuilder.strings[5]);
            actions.setActionscriptVariable(AbstractShapeBuilder.strings[0], false);
            actions.end();
            actions.done();
            SoundStreamHead head = null;
            ArrayList<Object> list = new ArrayList<Object>();
            File convertToMp3;
            try {
                convertToMp3 = Mp3Converter.convertToMp3(element.getBadge().getFile(), this.project.getLayout(), this.project.getAudioOptions().getBitRate());
                try (final BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(convertToMp3))) {
                    head = MP3Helper.streamingBlocks(inputStream, this.settings.getFrameRate(), list);
                }
            }
            catch (Exception ex) {
                MovieBuilder2.appendError(AbstractShapeBuilder.strings[8] + ex.toString());
                return;
            }
            convertToMp3.delete();
            // one streamed sound block per frame
            Frame frame = this.soundClip.appendFrame();
            frame.setSoundHeader(head);
            for (final Object block : list) {
                frame.setSoundData((byte[]) block);
                frame = this.soundClip.appendFrame();
                if (mode != 0) {
                    return;
                }
                if (mode != 0) {
                    break;
                }
            }
            frame.stop();
        }
    }

    @Override
    public void place() {
        final ExportContext context = this.getContext();
        if (this.isActive()) {
            final Frame frame = context.getFrame(2);
            frame.placeMovieClip(this.getSymbol(), this.getTransform(), this.getAlphaTransform(), AbstractShapeBuilder.strings[11] + this.getElement().getNodeId(), null);
            if (this.soundClip != null) {
                frame.placeMovieClip(this.soundClip, null, null, AbstractShapeBuilder.strings[11] + this.getElement().getNodeId() + AbstractShapeBuilder.strings[12], null);
            }
            if (flag == 0) {
                return;
            }
        }
        int startIndex;
        int endIndex;
        startIndex = this.toFrameIndex(this.getStartFrame());
        endIndex = this.toFrameIndex(this.getEndFrame());
        if (startIndex == endIndex) {
            ++endIndex;
        }
        final Frame showFrame = context.getFrame(startIndex);
        final Instance instance = showFrame.placeMovieClip(this.getSymbol(), this.getTransform(), this.getAlphaTransform(), AbstractShapeBuilder.strings[11] + this.getElement().getNodeId(), null);
        Instance soundInstance = null;
        if (this.soundClip != null) {
            soundInstance = showFrame.placeMovieClip(this.soundClip, null, null, AbstractShapeBuilder.strings[11] + this.getElement().getNodeId() + AbstractShapeBuilder.strings[12], null);
        }
        if (endIndex < this.context.getFrameCount()) {
            final Frame hideFrame = context.getFrame(endIndex);
            hideFrame.remove(instance);
            if (soundInstance != null) {
                hideFrame.remove(soundInstance);
            }
        }
    }

    private static char[] decodeChars(final String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            final char[] target = charArray;
            final int index = 0;
            target[index] ^= '\u000f';
        }
        return charArray;
    }

    private static String decodeString(final char[] cArr) {
        int length = cArr.length;
        final char[] chars = cArr;
        for (int i = 0; length > i; ++i) {
            char[] target = chars;
            int index = i;
            switch (i % 5) {
                case 0: {
                    target[index] ^= 14;
                    break;
                }
                case 1: {
                    target[index] ^= 67;
                    break;
                }
                case 2: {
                    target[index] ^= 65;
                    break;
                }
                case 3: {
                    target[index] ^= 69;
                    break;
                }
                default: {
                    target[index] ^= 15;
                    break;
                }
            }
            length = length;
        }
        return new String(chars).intern();
    }
}

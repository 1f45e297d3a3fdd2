/*
 * Interprets a flat array of script commands one at a time; each step returns whether run may move
 * straight on. Commands that wait, such as text and camera moves, return false so run stops until
 * its next call. A branch command executes twice: the first pass reads its ranges and return point
 * and yields, the second copies the chosen slice into nestedRunner and moves index to the branch
 * end. Later run calls hand control to nestedRunner until it empties. Branch positions are
 * absolute script indices, so each runner's baseIndex converts them into positions in its own
 * slice.
 */
package unnamed;

/**
 * 脚本解释器，数组中的每个元素代表一条指令
 */
public final class ScriptRunner
{
    

    /**
     * 指令数组
     */
    public PacketData[] commands;

    /**
     * 记录了本类中的过程语句开始与结束位置。
     * ranges[0][0]是if分支开始的位置，[0][1]是if分支结束的位置，[1][0]是else分支开始的位置，[1][1]是else分支结束的位置
     */
    private short[][] ranges;

    /**
     * 解释器当前正在执行的指令在数组中的索引<br>
     */
    public int index;
    
    /**
     * 本段指令中第一条指令在整份脚本中的位置
     */
    private int baseIndex;
    
    /**
     * 分支交给下一级解释器后，本级继续执行的位置
     */
    private int resumeIndex;
        
    /**
     * 分支结构已解析，等待再次执行本指令来选择分支
     */
    public boolean rangePending;
    
    /**
     * 脚本解释的上下文
     */
    public Location scene;

    /**
     * 执行分支的下一级解释器
     */
    private ScriptRunner nestedRunner;

    /**
     * 开始执行场景的脚本
     * @param scene 所属场景
     */
    public final void start(final Location scene)
    {
        // reset comes first so that a new child runner replaces any branch left over from an
        // earlier script.
        reset();
        this.scene = scene;
        this.commands = scene.script;
        index = 0;
    }

    /**
     * 脚本是否是活动的
     * @return 是否还有脚本在执行
     */
    public final boolean isActive()
    {
        // A runner stays active until step clears commands after the last one; a child started
        // with null commands is inactive at once.
        if (commands != null)
        {
            return true;
        }

        return false;
    }

    /**
     * 重置脚本解释器
     */
    private void reset()
    {
        ranges = null;
        baseIndex = 0;
        resumeIndex = 0;
        // run depends on this: a runner never started has no nestedRunner, so start or
        // startWithCommands must come before run. Each level gets its own fresh child.
        nestedRunner = new ScriptRunner();
    }

    /**
     * 执行脚本<br>
     * 由于nested会递归执行，也就是最深一层的指令执行完了，会退到上层指令，所以用loop解决
     */
    public final void run() 
    {
        // While a child is active only the child runs, and the call ends after one child pass even
        // if the child finished, so the parent resumes on the next call. Otherwise commands run
        // back to back until one returns false.
        while (true)
        {
            // nestedRunner的递归终止是isActive检测
            if (nestedRunner.isActive())
            {
                // nested递归执行
                nestedRunner.run();
                break;
            }    
            else
            {
                // 执行当前一条指令
                if (step())
                {
                    // 指令执行完毕，执行下一条指令
                    index++;
                }
                else
                {
                    // 指令未执行完，等待执行子项
                    break;
                }
            }
        }
    }

    /**
     * 该指令设置了文本框的正文的出现位置和大小<br>
     * 0401:文本框设置
     * @return 是否执行完毕
     */
    private boolean setupTextBox()
    {
        //如果你决定确定文本框位置<br>
        if ((Boolean) commands[index].values[3])
        {
            // values[3] enables the box; values 4 to 7 are passed through as its four arguments.
            SaveManager.dialog.setBox(
                    (Short) commands[index].values[4], (Short) commands[index].values[5],
                    (Short) commands[index].values[6], (Short) commands[index].values[7]);
        }

        return true;
    }

    /**
     * 该指令设置了文本框的正文的内容<br>
     * 0404:文本显示
     * @return 是否执行完毕
     */
    private boolean showText()
    {    
        // Returns false without moving index, so the same text command is retried on each run call
        // until the dialog closes.
        if (!SaveManager.dialog.closed)
        {
            // 等待文本框就绪
            return false;
        }

        // Input stays off during dialog; step turns it back on at the end of the script unless
        // paused or hasSave is set.
        SaveManager.controlsEnabled = false;

        // 文本
        SaveManager.dialog.setText((String) commands[index].values[0]);

        // 是否显示发言人姓名<br>
        if ((Boolean) commands[index].values[1])
        {
            // values[1] gates the speaker name in values[2], and values[3] gates the portrait id
            // in values[5]; a false flag clears any earlier speaker or portrait.
            SaveManager.dialog.speaker = (String) commands[index].values[2];
        }
        else
        {
            SaveManager.dialog.speaker = null;
        }
        
        if ((Boolean) commands[index].values[3])
        {
            SaveManager.dialog.portrait = ImageCache.getImage((byte) 2, (short) (byte) commands[index].values[5]);
        }
        else
        {
            SaveManager.dialog.portrait = null;
        }

        // 结束
        index++;
        // index was already advanced, so returning false ends this run call and the next call
        // starts at the following command.
        return false;
    }

    /**
     * 该指令判断一个条件，如果符合，将执行指定的一类指令,否则执行另一类指令<br>
     * 0405:条件分歧
     * @return 是否执行完毕
     */
    private boolean branch()
    {
        
        // Layout: values[0] holds the count n, values 1..n the conditions, n+1 the has-else flag,
        // n+2 and n+3 the if start and end, n+4 and n+5 the else start and end; with n = 2 the
        // else range sits at 6 and 7.
        final byte conditionCount = (Byte) commands[index].values[0];

        // Second pass, using the ranges and resumeIndex stored by the first pass.
        if (rangePending)
        {
            // 创建并执行子下脚本<br>
            PacketData[] s;

            // 有else分支
            if ((Boolean) commands[index].values[1 + conditionCount])
            {
                // 用0，即满足分支，否则用else分支。
                byte bracketIndex = (byte) (checkConditions() ? 0 : 1);

                // Ranges are inclusive absolute positions, so start 10 and end 14 copy five
                // commands, read from this slice starting at 10 - baseIndex.
                s = new PacketData[ranges[bracketIndex][1] - ranges[bracketIndex][0] + 1];
                for (int i = 0; i < s.length; i++)
                {
                    s[i] = commands[ranges[bracketIndex][0] + i - baseIndex];
                }
                nestedRunner.startWithCommands(scene, s);
                // The child's baseIndex is the slice's absolute start, so positions in its own
                // branches resolve against it.
                nestedRunner.baseIndex = ranges[bracketIndex][0];

                // 返回地址
                index = resumeIndex;
            }
            else
            {
                // 没有else分支
                byte bracketIndex;

                // 条件满足时执行if分支
                if ((bracketIndex = (byte) (checkConditions() ? 0 : 1)) == 0)
                {
                    s = new PacketData[ranges[0][1] - ranges[0][0] + 1];
                    for (int i = 0; i < s.length; i++)
                    {
                        s[i] = commands[ranges[0][0] + i - baseIndex];
                    }

                    // 将脚本设置好，分支要被递归执行
                    nestedRunner.startWithCommands(scene, s);

                    // 这是偏移
                    nestedRunner.baseIndex = ranges[0][0];

                    // 返回地址
                    index = resumeIndex;
                }
                else
                {
                    // 条件不满足，下一级解释器没有指令
                    nestedRunner.startWithCommands(scene, null);
                    // No commands: the child stays inactive, and jumping to resumeIndex skips the
                    // if body.
                    nestedRunner.baseIndex = baseIndex;

                    // 返回地址
                    index = resumeIndex;
                }
            }
            
            // 准备好子项
            rangePending = false;

            // run then adds 1, so this runner continues just after the last command of the branch
            // ranges, while the child runs first in the same call.
            return true;
        }
        else
        {   
            //解析分支结构
            ranges = new short[2][2];

            // First pass: ranges are only read here and used on the second pass.
            ranges[0][0] = (Short) commands[index].values[2 + conditionCount];
            ranges[0][1] = (Short) commands[index].values[3 + conditionCount];

            ranges[1][0] = (Short) commands[index].values[4 + conditionCount];
            ranges[1][1] = (Short) commands[index].values[5 + conditionCount];

            // With an else branch the parent resumes after the else end, otherwise after the if
            // end; both are turned into slice positions via baseIndex.
            if ((Boolean) commands[index].values[1 + conditionCount])
            {
                // 跳转到else分支结束的位置
                resumeIndex = (Short) commands[index].values[5 + conditionCount] - baseIndex;
            }
            else
            {
                // 跳转到if分支结束的位置
                resumeIndex = (Short) commands[index].values[3 + conditionCount] - baseIndex;
            }

            // 等待子项执行，index不变，设为true后这个未完成的语句还会再执行一次
            rangePending = true;
        }

        // Returning false with index unchanged ends this run call; the next call re-enters branch
        // with rangePending set.
        return false;
    }

    /**
     * 0416:开关操作
     * @return 是否执行完毕
     */
    private boolean setSwitch()
    {
        // values[0] is the switch index and values[1] its new value.
        SaveManager.switches[(Short) commands[index].values[0]] = (Boolean) commands[index].values[1];
        return true;
    }

    /**
     * 0433:场景移动
     * @return 是否执行完毕
     */
    private boolean moveScene()
    {
        final short objectIndex = (Short) commands[index].values[0];
        final short xPosition = (Short) commands[index].values[1];
        final short yPosition = (Short) commands[index].values[2];
        final byte layer = (Byte) commands[index].values[3];

        // Only records the destination as nextScene, startTileX, startTileY and startFacing; this
        // command does not load the scene itself.
        SaveManager.nextScene = objectIndex;
        SaveManager.startTileX = xPosition;
        SaveManager.startTileY = yPosition;
        SaveManager.startFacing = layer;
        return true;
    }

    /**
     * 0435:镜头移动
     * @return 是否执行完毕
     */
    private boolean moveCamera()
    {
        // Waits, without advancing, until the camera mover is ready.
        if (!SaveManager.cameraMove.ready)
        {
            return false;
        }
        SaveManager.controlsEnabled = false;

        byte mode;
        short targetId;

        // 模式0
        if ((mode = (Byte) commands[index].values[0]) == 0
                && findScene(targetId = (Short) commands[index].values[2]) != null)
        {
            // Mode 0 moves toward a found object, mode 1 to the coordinates in values 2 and 3,
            // mode 2 follows a found object; an unknown id or mode still advances index with no
            // camera change.
            SaveManager.cameraMove.moveToTarget(findScene(targetId));
        }
        // 模式1
        if (mode == 1)
        {
            SaveManager.cameraMove.moveTo((Short) commands[index].values[2], (Short) commands[index].values[3]);
        }
        // 模式2
        short hideId;
        // findScene runs twice for the same id, so id -1 repeats its camera snap.
        if (mode == 2 && findScene(hideId = (Short) commands[index].values[2]) != null)
        {
            SaveManager.cameraMove.followTarget(findScene(hideId));
        }

        index++;
        // Like showText, yields the rest of this run call after advancing.
        return false;
    }

    /**
     * 1000:结束
     * @return 是否执行完毕
     */
    private static boolean isEnd()
    {
        // Completes at once, so run carries on with the next command.
        return true;
    }

    /**
     * 执行该脚本的单句指令<br>
     * 所有指令执行完后释放指令数组
     * @return 是否执行完毕，可以执行下一条指令
     */
    private boolean step()
    {
        // End of commands: clearing commands makes isActive false, and returning false stops run's
        // loop.
        if (index >= commands.length)
        {
            // 释放指向的资源
            commands = null;

            if (!SaveManager.paused && !SaveManager.hasSave)
            {
                SaveManager.controlsEnabled = true;
            }

            return false;
        }

        // Type codes 0, 1, 2, 6, 8, 9 and 1000 are handled; any other type completes at once and
        // is skipped.
        switch (commands[index].type)
        {
            //设置文本框<br>
            case 0:
                System.out.println("********指令01* 文本框设置 ****************");
                return setupTextBox();
            //显示文本<br>
            case 1:
                System.out.println("********指令04* 显示文本 ****************");
                return showText();
            //条件分歧<br>
            case 2:
                System.out.println("********指令05* 条件分歧 ****************");
                return branch();
            //开关操作<br>
            case 6:
                System.out.println("********指令16* 开关操作 ****************");
                return setSwitch();
        	//场景移动<br>
            case 8:
                System.out.println("********指令33* 场景移动 ****************");
                return moveScene();
            //镜头移动<br>
            case 9:
                System.out.println("********指令35* 镜头移动 ****************");
                return moveCamera();
            //结束<br>
            case 1000:
                System.out.println("********指令100* 结束 ****************");
                return isEnd();
            // 不认识的指令跳过
            default:
                return true;
        }
    }

    /**
     * 创建并且初始化一个脚本
     * @param sceneObject 脚本所属物体
     * @param commandList 命令数组
     */
    private void startWithCommands(
            final Location sceneObject, final PacketData[] commandList)
    {
        // Same as start but with an explicit command slice, which may be null.
        reset();
        scene = sceneObject;
        commands = commandList;
        index = 0;
    }

    /**
     * 验证条件是否满足
     * @return 条件是否达成，没验证的话就认为满足
     */
    private boolean checkConditions() 
    {
        // An empty condition list yields true.
        boolean conditionsMet = true;
        final int conditionCount = (Byte) commands[index].values[0];

        // 逐项验证
        for (int i = 0; i < conditionCount; i++)
        {
            final PacketHeader condition = (PacketHeader) commands[index].values[i + 1];

            // 第一项用“或”指定时，从不满足算起
            if (i == 0 && condition.logic == 0)
            {
                // When the first condition is an OR, the result starts false and so equals that
                // condition. Later conditions fold in left to right with no precedence: true AND,
                // then OR false, then AND false gives (true | false) & false = false.
                conditionsMet = false;
            }

            // Type 0 compares a switch with an expected value, type 1 a scene variable with a
            // constant, type 2 two scene variables, the second indexed by value; other types leave
            // the result unchanged.
            switch (condition.type)
            {

                case 0:

                    // 用“或”指定
                    if (condition.logic == 0)
                    {
                        conditionsMet |= (SaveManager.switches[condition.index] == condition.expected);
                    }
                    // 切换为“且”指定
                    else
                    {
                        conditionsMet &= (SaveManager.switches[condition.index] == condition.expected);
                    }

                    break;

                case 1:

                    // 用“或”指定
                    if (condition.logic == 0)
                    {
                        // Comparison codes: 0 greater, 1 less, 2 equal, 3 at least, 4 at most; any
                        // other code leaves the result unchanged.
                        switch (condition.comparison)
                        {
                            case 0:
                                conditionsMet |= SaveManager.sceneVars[condition.index] > condition.value;
                                break;
                            case 1:
                                conditionsMet |= SaveManager.sceneVars[condition.index] < condition.value;
                                break;
                            case 2:
                                conditionsMet |= SaveManager.sceneVars[condition.index] == condition.value;
                                break;
                            case 3:
                                conditionsMet |= SaveManager.sceneVars[condition.index] >= condition.value;
                                break;
                            case 4:
                                conditionsMet |= SaveManager.sceneVars[condition.index] <= condition.value;
                                break;
                            default:
                                break;
                        }
                    }
                    // 切换为“且”指定
                    else
                    {
                        switch (condition.comparison)
                        {
                            case 0:
                                conditionsMet &= SaveManager.sceneVars[condition.index] > condition.value;
                                break;
                            case 1:
                                conditionsMet &= SaveManager.sceneVars[condition.index] < condition.value;
                                break;
                            case 2:
                                conditionsMet &= SaveManager.sceneVars[condition.index] == condition.value;
                                break;
                            case 3:
                                conditionsMet &= SaveManager.sceneVars[condition.index] >= condition.value;
                                break;
                            case 4:
                                conditionsMet &= SaveManager.sceneVars[condition.index] <= condition.value;
                                break;
                            default:
                                break;
                        }
                    }

                    break;

                case 2:

                    // 用“或”指定
                    if (condition.logic == 0)
                    {
                        switch (condition.comparison)
                        {
                            case 0:
                                conditionsMet |= SaveManager.sceneVars[condition.index] > SaveManager.sceneVars[condition.value];
                                break;
                            case 1:
                                conditionsMet |= SaveManager.sceneVars[condition.index] < SaveManager.sceneVars[condition.value];
                                break;
                            case 2:
                                conditionsMet |= SaveManager.sceneVars[condition.index] == SaveManager.sceneVars[condition.value];
                                break;
                            case 3:
                                conditionsMet |= SaveManager.sceneVars[condition.index] >= SaveManager.sceneVars[condition.value];
                                break;
                            case 4:
                                conditionsMet |= SaveManager.sceneVars[condition.index] <= SaveManager.sceneVars[condition.value];
                                break;
                            default:
                                break;
                        }
                    }
                    // 切换为“且”指定
                    else
                    {
                        switch (condition.comparison)
                        {
                            case 0:
                                conditionsMet &= SaveManager.sceneVars[condition.index] > SaveManager.sceneVars[condition.value];
                                break;
                            case 1:
                                conditionsMet &= SaveManager.sceneVars[condition.index] < SaveManager.sceneVars[condition.value];
                                break;
                            case 2:
                                conditionsMet &= SaveManager.sceneVars[condition.index] == SaveManager.sceneVars[condition.value];
                                break;
                            case 3:
                                conditionsMet &= SaveManager.sceneVars[condition.index] >= SaveManager.sceneVars[condition.value];
                                break;
                            case 4:
                                conditionsMet &= SaveManager.sceneVars[condition.index] <= SaveManager.sceneVars[condition.value];
                                break;
                            default:
                                break;
                        }
                    }
            }
        }

        return conditionsMet;
    }

    /**
     * 获取指定索引的场景对象
     * @param index 场景对象的索引值
     * @return 值为index的场景对象
     */
    private static Location findScene(final int index)
    {
        // Id -1 means the player, and also snaps the camera to one of two ColorBlend positions
        // chosen by whether facing is 0.
        if (index == -1)
        {
            if (SaveManager.player.facing == 0)
            {
                SaveManager.camera.snapTo(ColorBlend.cameraX, ColorBlend.cameraY);
            }
            else
            {
                SaveManager.camera.snapTo(ColorBlend.altCameraX, ColorBlend.altCameraY);
            }

            return SaveManager.player;
        }

        // Otherwise a linear search over entities, cast to SceneActor, comparing their index
        // field.
        for (int i = 0; i < SaveManager.entities.size; i++)
        {
            final SceneActor sceneObject;

            if ((sceneObject = (SceneActor) SaveManager.entities.get(i)).index == index)
            {
                return sceneObject;
            }
        }

        // null when no entity has the id; moveCamera then makes no move for modes 0 and 2.
        return null;
    }
}

/**
 * Moves one roaming ghost inside a rectangle taken from the shared static routes table, and cycles
 * it through waiting, appearing, roaming and leaving. initGhosts gives each ghost a staggered
 * ai_timer. When that countdown reaches zero, update respawns the ghost at a random spot or
 * waypoint, shows it and sets state 0. While in state 0, ghosts whose mode is neither 1 nor 2
 * bounce around their rectangle until their idle countdown sends them away. updateDelay drains a
 * second countdown for the mode-dependent exits. canCatch and isCloseTo report collisions only for
 * visible ghosts in state 0, and isCloseTo needs run to have built the circle first.
 */
public final  class GhostAgent
{

    /**
     * Kept in the same units as the routes rectangles, so it can be compared to their edges
     * directly.
     */
    public Point position; //当前点
    /**
     * Holds the position from before this tick's move; update compares it with position to choose
     * facing.
     */
    private Point lastPosition;
    public Velocity velo;

    /**
     * Counts roaming ticks since the last bounce or new direction; once it passes 100, update
     * picks a fresh random velocity.
     */
    private int turnTicks;

    /**
     * Countdown used by updateDelay, reloaded from startDelay by reviveTicks, so startDelay must
     * be set before a respawn for it to apply.
     */
    private int delayTimer;

    /**
     * Number of ticks updateDelay waits after a respawn before it acts.
     */
    public int startDelay;

    /**
     * Picks the behaviour: modes 1 and 2 never roam and only leave through updateDelay, and every
     * other mode bounces inside its route.
     */
    public int mode;

    // Index into routes
    public  int route;

    public short rotation;

    /**
     * While true, the ghost keeps the same route across respawns.
     */
    public boolean autoRoute = true;

    /**
     * Pair {low, high} for the random gap between one ghost's first appearance and the next one's
     * in initGhosts.
     */
    public static int[] initialDelayRange = new int[2];
    /**
     * Pair {low, high} for how long a roaming ghost stays before it tries to leave.
     */
    public static int[] idleRange = new int[2];
    /**
     * Pair {low, high} for the wait before a respawn, once updateDelay expires in the default
     * modes.
     */
    public static int[] chaseRange = new int[2];

    /**
     * Shared switch: while false, no ghost moves, draws or collides.
     */
    public static boolean mGameOn = true;

    /**
     * Size of each velocity component that initVelo sets.
     */
    public static int speed;

    public static int[] params;

    /**
     * 0 means active on screen, and 1, 2 and 3 are waiting states that choose what happens when
     * ai_timer reaches zero.
     */
    public int state;

    public Sprite sprite;

    /**
     * 0 when the ghost moved right on its last roaming tick, 1 otherwise (standing still counts as
     * 1).
     */
    public int facing;

    public boolean marked = false;

    public boolean smartMode = false;

    // State machine control
    public int ai_timer = -1;

    /**
     * Decremented on every roaming tick; on reaching 0 the ghost leaves, provided another ghost
     * stays active.
     */
    private int idleTimer = -1;

    /**
     * Collision circle built by run at the spawn point and moved along with the ghost.
     */
    public Circle circle = null;

    // Number of ghosts currently active
    private static int mActiveCount;

    // Bounding boxes {left, top, right, bottom} the ghost roams in
    public static int[][] routes;

    // The waypoints for the ghost (used in modes 1 and 2)
    public Point[] wayPoints = null;

    /**
     * Visibility flag mirrored by setVisible, which gates draw, canCatch and isCloseTo.
     */
    private boolean shown = true;

    /**
     * When false, neither run nor update ever changes the position or velocity.
     */
    public boolean movable = true; //是否可以动

    /**
     * Only allocates the points and zeroes counters; the caller must fill in sprite, mode and the
     * statics, then call run.
     */
    public GhostAgent(GameOptions scores) {

        position   = new Point();
        velo = new Velocity();
        lastPosition  = new Point();
        turnTicks    =  0;
        route = 0;
        reviveTicks();
    }

    /**
     * Restarts the updateDelay countdown from startDelay.
     */
    private void reviveTicks() {
        this.delayTimer = startDelay;
    }

    /**
     * When movable, places the ghost at a random point inside its route; then builds the collision
     * circle at the current position and gives the ghost a random diagonal velocity.
     */
    public final void run() {
        if (movable) {
            position.x = GameRandom.randomBetween(routes[route][0], routes[route][2]);
            position.y = GameRandom.randomBetween(routes[route][1], routes[route][3]);
            velo.x = MathUtil.ONE;
            velo.y = MathUtil.ONE;
        }
        circle = new Circle(position.x, position.y, TextTable.ghostRadius);
        circle.phase = 0;
        initVelo();
    }

    private void initVelo() {
        // Each axis is chosen separately as +speed or -speed, so motion is always diagonal: speed
        // 3 gives one of (3,3), (3,-3), (-3,3) or (-3,-3).
        velo.x  = GameRandom.randomInt(2) == 0 ?  speed : -speed;
        velo.y  = GameRandom.randomInt(2) == 0 ?  speed : -speed;
    }

    public final void draw(CanvasGraphics g, int x, int y) {
        if (mGameOn && shown) {
            // The sprite is drawn at its centre, so x and y act as its top-left corner: a width of
            // 32 gives halfWidth 16 and a draw at x+16.
            int halfWidth = sprite.getWidth() >> 1;
            int halfHeight = sprite.getHeight() >> 1;
            sprite.draw(halfWidth + x, halfHeight + y);
            g.setColor(0xFF0000);
        }
    }

    /**
     * Only acts in state 0, and returns true only on the tick when delayTimer reaches exactly zero
     * after being decremented.
     */
    public final boolean updateDelay() {

        if (state != 0) {
            return false;
        }
        delayTimer--;
        if (mode != 1) {
            if (mode == 2) {
                // In mode 2, expiry plays action 4 and reports true; any other value moves the
                // ghost to state 1 at once, no longer active, with a 20-tick ai_timer before
                // update respawns it.
                if (delayTimer == 0) {
                    sprite.setAction(4);
                    return true;
                } else {
                    state = 1;
                    ai_timer = 20;
                    sprite.setAction(3);
                    mActiveCount--;
                    return false;
                }
            }
            // Default modes: on expiry, a random wait from chaseRange is scheduled before the
            // respawn, and the ghost stops counting as active.
            if (delayTimer == 0) {
                ai_timer = GameRandom.randomBetween(chaseRange[0], chaseRange[1]);
                state = 1;
                sprite.setAction(2);
                mActiveCount--;
                return true;
            } else {
                return false;
            }
        }
        // Mode 1: expiry moves the ghost to state 3 and hides it, and no new ai_timer is set here.
        if (delayTimer == 0) {
            state = 3;
            shown = false;
            sprite.setAction(2);
            mActiveCount--;
            return true;
        } else {
            sprite.setAction(3);
        }
        return false;
    }

    public final void update() {

        // While a countdown is pending, the tick consumes only the countdown, with no movement.
        if (ai_timer > 0) {
            ai_timer--;
            return;
        } else if (ai_timer == 0) {
            // Respawn: state 1 restarts the delay countdown, state 2 draws a new idle time, and
            // either may switch route; state 3 only restarts the delay countdown.
            int routeIndex = route;
            switch (state) {
                case 1:
                {
                    reviveTicks();
                    sprite.setAction(1);
                    if (autoRoute == false) {
                        routeIndex = GameRandom.randomInt(routes.length);
                        route = routeIndex;
                    }
                    break;
                }
                case 2: {
                    sprite.setAction(1);
                    idleTimer = GameRandom.randomBetween(idleRange[0], idleRange[1]);
                    if (autoRoute == false) {
                        routeIndex = GameRandom.randomInt(routes.length);
                        route = routeIndex;
                    }
                    break;
                }
                case 3: {
                    reviveTicks();
                    sprite.setAction(1);
                    break;
                }
                default: {

                }
            }
            if (movable) {
                if (mode == 1 || mode == 2) {
                    if (wayPoints != null) {
                        // A random waypoint is chosen; if the ghost already sits on it, the next
                        // one is used, wrapping round, so with 3 waypoints index 2 becomes 0.
                        int waypointIndex = GameRandom.randomInt(wayPoints.length);
                        if (position.x == wayPoints[waypointIndex].x && position.y == wayPoints[waypointIndex].y) {
                            waypointIndex = (waypointIndex + 1) % wayPoints.length;
                        }
                        position.x = wayPoints[waypointIndex].x;
                        position.y = wayPoints[waypointIndex].y;
                    }
                    else {
                        // routeMargin keeps spawn points inset from the edges: for the route
                        // {0,0,100,80} and margin 10, x is drawn between 10 and 90.
                        position.x = GameRandom.randomBetween(routes[routeIndex][0] + TextTable.routeMargin, routes[routeIndex][2] - TextTable.routeMargin);
                        position.y = GameRandom.randomBetween(routes[routeIndex][1] + TextTable.routeMargin, routes[routeIndex][3] - TextTable.routeMargin);
                    }
                }
                else {
                    position.x = GameRandom.randomBetween(routes[routeIndex][0] + TextTable.routeMargin, routes[routeIndex][2] - TextTable.routeMargin);
                    position.y = GameRandom.randomBetween(routes[routeIndex][1] + TextTable.routeMargin, routes[routeIndex][3] - TextTable.routeMargin);
                }
                initVelo();
                if (circle != null) {
                    circle.center.x = position.x;
                    circle.center.y = position.y;
                }
            }
            // Clearing ai_timer to -1 makes this respawn run once; the ghost is then shown, made
            // active and counted.
            ai_timer = -1;
            setVisible(true);
            state = 0;
            turnTicks = 0;
            mActiveCount++;
        }
        // Roaming applies only outside modes 1 and 2.
        if (movable && mGameOn && mode != 1 && mode != 2) {
            lastPosition.x = position.x;
            lastPosition.y = position.y;
            final int margin = MathUtil.ONE;
            // On leaving the rectangle, the component is reversed and the position clamped one
            // unit inside the edge: right edge 200 and x 203 give x = 200 - ONE with vx negated.
            // turnTicks resets so a bounce is not at once followed by a random turn.
            if (position.x > routes[route][2]) {
                velo.x = -velo.x; //x方向
                position.x = routes[route][2] - margin;
                turnTicks = 0;
            }
            else if (position.x < routes[route][0]) {
                velo.x = -velo.x;
                position.x = routes[route][0] + margin;
                turnTicks = 0;
            }
            if (position.y > routes[route][3]) {
                velo.y = -velo.y;  //y方向
                position.y = routes[route][3] - margin;
                turnTicks = 0;
            }
            else if (position.y < routes[route][1]) {
                velo.y = -velo.y;
                position.y = routes[route][1] + margin;
                turnTicks = 0;
            }

            int stepX = velo.x;
            int stepY = velo.y;

            // Once the level is finished, the bounce clamping above still runs, but the ghost
            // neither moves nor updates its timers or facing.
            if (GameOptions.is_finish_level) {
                return;
            }
            if (GameOptions.slowMotion) {
                // Slow motion halves the step by dividing by 2 in fixed point.
                stepX = MathUtil.div(velo.x, MathUtil.toFixed(2));
                stepY = MathUtil.div(velo.y, MathUtil.toFixed(2));
            }

            position.x += stepX;
            position.y += stepY;

            // Keep the collision circle with the ghost
            if (circle != null) {
                circle.center.x = position.x;
                circle.center.y = position.y;
            }

            turnTicks++;
            if (turnTicks > 100) {
                initVelo();
                turnTicks = 0;
            }

            // On idle expiry, the ghost leaves (state 2, respawn after 20 ticks) only while
            // another ghost is active. Otherwise it draws a new idle time, so at least one ghost
            // always remains.
            if (--idleTimer == 0) {
                if (mActiveCount > 1) {
                    sprite.setAction(2);
                    ai_timer = 20;
                    state = 2;
                    mActiveCount--;
                }
                else {
                    idleTimer = GameRandom.randomBetween(idleRange[0], idleRange[1]);
                }
            }
            // Determine direction to face
            facing = (lastPosition.x < position.x ? 0 : 1);
        }
    }

    // Check collision between ghost and actor
    public final boolean canCatch(Actor actor) {
        if (state != 0 || sprite.m_current_action == 1 && sprite.getCurrentFrame() == 0) {
            return false;
        }

        if (smartMode && !actor.isInvulnerability && actor.boxWidth != 0) {
            return mGameOn && shown && circle.collides(actor);
        }
        return mGameOn && shown && Sprite.collides(actor.currentSprite, 0, 0, sprite, 0, 0);
    }

    /**
     * Keeps sprite visibility and shown in step; initGhosts hides every ghost, and respawns show
     * them again.
     */
    public final void setVisible(final boolean visible) {
        sprite.visible = visible;
        shown = visible;
    }

    /**
     * Compares squared distance with the squared sum of radii to avoid a square root: centres 3
     * and 4 apart (distance 5) with radii 2 and 2 give 25 < 16, so false. Both ghosts need their circle
     * set, and only the other ghost's state is checked.
     */
    public final boolean isCloseTo(final GhostAgent other) {
        if (!mGameOn || !shown || other.state != 0) {
            return false;
        }
        final int x1 = position.x;
        final int x2 = other.position.x;
        final int y1 = position.y;
        final int y2 = other.position.y;
        return  MathUtil.mul(x1 - x2, x1 - x2) +  MathUtil.mul(y1 - y2, y1 - y2) <  MathUtil.mul(other.circle.radius + circle.radius, other.circle.radius + circle.radius);
    }

    // Initialize the ghosts
    public static void initGhosts(final GhostAgent[] array) {
        for (int i = 0; i < array.length; ++i) {
            final GhostAgent ghost = array[i];
            ghost.setVisible(false);
            // Modes below 1 and mode 2 are scheduled to appear; the others start in state 3 with
            // no pending ai_timer.
            if (ghost.mode < 1 || ghost.mode == 2) {
                ghost.state = 1;
                // Each ghost starts a random delay after the previous one
                if (i == 0) {
                    ghost.ai_timer = GameRandom.randomBetween(GhostAgent.initialDelayRange[0], GhostAgent.initialDelayRange[1]);
                }
                else {
                    // Timers add up, so ghosts appear one after another: draws of 30, 50 and 40
                    // give timers 30, 80 and 120.
                    ghost.ai_timer = array[i - 1].ai_timer + GameRandom.randomBetween(GhostAgent.initialDelayRange[0], GhostAgent.initialDelayRange[1]);
                }
                // Every scheduled ghost starts with its own idle countdown, ready for its first
                // roaming phase.
                ghost.idleTimer = GameRandom.randomBetween(GhostAgent.idleRange[0], GhostAgent.idleRange[1]);
            }
            else {
                ghost.state = 3;
            }
        }
    }

    // Free all images
    public final void releaseSprite() {
        // Hands the sprite's images to Sprite.freeImages; the ghost should not be drawn after
        // this.
        Sprite.freeImages(sprite.images);
    }

}

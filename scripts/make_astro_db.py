#!/usr/bin/python3
"""Writes src/main/assets/databases/astro_data.db (AstroDbHelper, version 1) with Debian's python3-ephem.
Run from the repository root: /usr/bin/python3 scripts/make_astro_db.py
Times are Unix seconds UTC. Signs are sidereal: Aries 0 at the tropical longitude of the Lahiri ayanamsa."""
import ephem, math, os, sqlite3

START, END, HOUR = ephem.Date('2012/11/01'), ephem.Date('2020/03/15'), ephem.hour
U0 = ephem.Date('1970/1/1')
OUT = 'src/main/assets/databases/astro_data.db'
SIGNS = ['ARIES', 'TAURUS', 'GEMINI', 'CANCER', 'LEO', 'VIRGO', 'LIBRA', 'SCORPIO',
         'SAGITTARIUS', 'CAPRICORN', 'AQUARIUS', 'PISCES']

def unix(d): return int(round((d - U0) * 86400))
def dist(d): return ephem.Moon(ephem.Date(d)).earth_distance * ephem.meters_per_au
def ecl(d):  # ecliptic longitude and latitude of date, degrees
    m = ephem.Moon(ephem.Date(d))
    e = ephem.Ecliptic(ephem.Equatorial(m.ra, m.dec, epoch=d), epoch=d)
    return math.degrees(e.lon), math.degrees(e.lat)
def ayanamsa(d): return 23.85709 + (d - ephem.J2000) / 365.25 * 50.29 / 3600  # Lahiri, degrees
def sign(d): return int(((ecl(d)[0] - ayanamsa(d)) % 360) // 30)
def lat_north(d): return ecl(d)[1] > 0

def bisect(f, a, b):  # f(a) != f(b): the moment f changes, to a second
    fa = f(a)
    while b - a > ephem.second:
        m = (a + b) / 2
        if f(m) == fa: a = m
        else: b = m
    return b

def extremum(a, b, sgn):  # minimum of sgn*distance in [a, b]
    while b - a > ephem.second:
        m1, m2 = a + (b - a) / 3, b - (b - a) / 3
        if sgn * dist(m1) < sgn * dist(m2): b = m2
        else: a = m1
    return (a + b) / 2

phases, perigees, apogees, nodes, distances, houses = [], [], [], [], [], []
for name, nxt in (('NEW', ephem.next_new_moon), ('FIRST_QUARTER', ephem.next_first_quarter_moon),
                  ('FULL', ephem.next_full_moon), ('LAST_QUARTER', ephem.next_last_quarter_moon)):
    d = nxt(START)
    while d < END:
        phases.append((unix(d), name))
        d = nxt(d + 1)
ts = [START + i * HOUR for i in range(int((END - START) / HOUR) + 1)]
ds = [dist(t) for t in ts]
for i in range(1, len(ts) - 1):
    if ds[i] < ds[i - 1] and ds[i] <= ds[i + 1]: perigees.append((unix(extremum(ts[i - 1], ts[i + 1], 1)),))
    if ds[i] > ds[i - 1] and ds[i] >= ds[i + 1]: apogees.append((unix(extremum(ts[i - 1], ts[i + 1], -1)),))
    if i % 3 == 0: distances.append((unix(ts[i]), round(ds[i])))
prev_lat, prev_sign = lat_north(ts[0]), sign(ts[0])
for a, b in zip(ts, ts[1:]):
    lat, sg = lat_north(b), sign(b)
    if lat != prev_lat: nodes.append((unix(bisect(lat_north, a, b)), 1 if lat else 0))
    if sg != prev_sign: houses.append((unix(bisect(sign, a, b)), SIGNS[sg]))
    prev_lat, prev_sign = lat, sg

if os.path.exists(OUT): os.remove(OUT)
db = sqlite3.connect(OUT)
db.executescript('''CREATE TABLE moon_phases (epoch INTEGER PRIMARY KEY, phase TEXT NOT NULL);
CREATE TABLE perigees (epoch INTEGER PRIMARY KEY); CREATE TABLE apogees (epoch INTEGER PRIMARY KEY);
CREATE TABLE nodes (epoch INTEGER PRIMARY KEY, ascending INTEGER NOT NULL);
CREATE TABLE distances (epoch INTEGER PRIMARY KEY, distance REAL NOT NULL);
CREATE TABLE houses (epoch INTEGER PRIMARY KEY, house TEXT NOT NULL);''')
db.executemany('INSERT INTO moon_phases VALUES (?, ?)', sorted(phases))
db.executemany('INSERT INTO perigees VALUES (?)', perigees)
db.executemany('INSERT INTO apogees VALUES (?)', apogees)
db.executemany('INSERT INTO nodes VALUES (?, ?)', nodes)
db.executemany('INSERT INTO distances VALUES (?, ?)', distances)
db.executemany('INSERT INTO houses VALUES (?, ?)', houses)
db.execute('PRAGMA user_version = 1')  # SQLiteAssetHelper compares it with AstroDbHelper's version
db.commit()
db.execute('VACUUM')
db.close()
print(OUT, len(phases), 'phases', len(perigees), 'perigees', len(apogees), 'apogees', len(nodes), 'nodes',
      len(distances), 'distances', len(houses), 'houses')

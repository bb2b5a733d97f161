// Run by stubs/start once the servers are launched: waits until the Parse server, dynalite and the
// content server answer, creates the DynamoDB tables the app's models name, and loads the Parse
// seed rows through the REST API with the master key: one AppUpgrade row (version codes below the
// app's 115, so no upgrade is due) and the Badges rows, each with a small PNG uploaded as its
// badgeImage file.
'use strict';
const http = require('http');
const zlib = require('zlib');

const PARSE = 'http://127.0.0.1:1337/parse';
const DYNAMODB = 'http://127.0.0.1:4567/';
const CONTENT = 'http://127.0.0.1:8090/modules/Module.json';
const PARSE_HEADERS = { 'X-Parse-Application-Id': 'ingles', 'X-Parse-Master-Key': 'ingles-master-key' };

const TABLES = [
  { name: 'Registrations', keys: [['Email', 'S', 'HASH']] },
  { name: 'GameScoreNew', keys: [['Email', 'S', 'HASH'], ['LessonNo', 'S', 'RANGE']] },
  { name: 'Transactions', keys: [['OrderId', 'S', 'HASH']] },
];

// One row for each badge_no in the app's Badges_Class.json; colour of the placeholder image.
const BADGES = [
  ['lesson_3', 'Level One', 'You finished the three lessons of level 1.', [230, 180, 30]],
  ['lesson_6', 'Level Two', 'You finished the three lessons of level 2.', [60, 150, 220]],
  ['route_1', 'Route 1 Master', 'You passed the assessment of route 1.', [200, 80, 60]],
  ['route_2', 'Route 2 Master', 'You passed the assessment of route 2.', [70, 170, 90]],
];

function request(url, method, headers, body) {
  return new Promise((resolve, reject) => {
    const req = http.request(url, { method, headers }, (res) => {
      const chunks = [];
      res.on('data', (c) => chunks.push(c));
      res.on('end', () => resolve({ status: res.statusCode, text: Buffer.concat(chunks).toString() }));
    });
    req.on('error', reject);
    req.end(body);
  });
}

// dynalite checks only the form of the signature, not its value.
function dynamodb(operation, payload) {
  const date = new Date().toISOString().replace(/[-:]|\.\d+/g, '');
  return request(DYNAMODB, 'POST', {
    'Content-Type': 'application/x-amz-json-1.0',
    'X-Amz-Target': 'DynamoDB_20120810.' + operation,
    'X-Amz-Date': date,
    Authorization: 'AWS4-HMAC-SHA256 Credential=local/' + date.slice(0, 8)
      + '/us-east-1/dynamodb/aws4_request, SignedHeaders=host, Signature=local',
  }, JSON.stringify(payload));
}

function parse(method, path, body, contentType) {
  const headers = Object.assign({ 'Content-Type': contentType || 'application/json' }, PARSE_HEADERS);
  return request(PARSE + path, method, headers, contentType ? body : JSON.stringify(body))
    .then((res) => {
      if (res.status >= 300) throw new Error(method + ' ' + path + ': ' + res.status + ' ' + res.text);
      return JSON.parse(res.text);
    });
}

async function waitFor(name, check) {
  for (let i = 0; i < 120; i++) {
    try {
      if ((await check()).status === 200) return;
    } catch (e) {
      // not listening yet
    }
    await new Promise((r) => setTimeout(r, 500));
  }
  throw new Error(name + ' did not answer within 60 s');
}

function png(rgb, size = 48) {
  const chunk = (type, data) => {
    const head = Buffer.alloc(8);
    head.writeUInt32BE(data.length);
    head.write(type, 4);
    const crc = Buffer.alloc(4);
    crc.writeUInt32BE(zlib.crc32(Buffer.concat([head.subarray(4), data])));
    return Buffer.concat([head, data, crc]);
  };
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(size, 0);
  ihdr.writeUInt32BE(size, 4);
  ihdr.set([8, 2, 0, 0, 0], 8);
  const row = Buffer.concat([Buffer.from([0]), Buffer.from(new Array(size).fill(rgb).flat())]);
  return Buffer.concat([Buffer.from('\x89PNG\r\n\x1a\n', 'latin1'), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(new Array(size).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}

async function main() {
  await waitFor('Parse server', () => request(PARSE + '/health', 'GET', {}));
  await waitFor('dynalite', () => dynamodb('ListTables', {}));
  await waitFor('content server', () => request(CONTENT, 'GET', {}));

  for (const table of TABLES) {
    const res = await dynamodb('CreateTable', {
      TableName: table.name,
      AttributeDefinitions: table.keys.map(([n, t]) => ({ AttributeName: n, AttributeType: t })),
      KeySchema: table.keys.map(([n, , k]) => ({ AttributeName: n, KeyType: k })),
      ProvisionedThroughput: { ReadCapacityUnits: 5, WriteCapacityUnits: 5 },
    });
    if (res.status !== 200 && !res.text.includes('ResourceInUseException')) {
      throw new Error('CreateTable ' + table.name + ': ' + res.text);
    }
  }

  await parse('POST', '/classes/AppUpgrade', { minVersionCode: 100, targetVersionCode: 110 });
  for (const [number, name, description, colour] of BADGES) {
    const file = await parse('POST', '/files/' + number + '.png', png(colour), 'image/png');
    await parse('POST', '/classes/Badges', {
      badge_no: number,
      badge_name: name,
      description,
      image_name: 'badge_' + number,
      badgeImage: { __type: 'File', name: file.name, url: file.url },
    });
  }
  console.log('Seeded: DynamoDB tables ' + TABLES.map((t) => t.name).join(', ')
    + '; Parse AppUpgrade and ' + BADGES.length + ' Badges');
}

main().catch((e) => {
  console.error(e.message);
  process.exit(1);
});
